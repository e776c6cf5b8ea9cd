/*
 * Builds the answer dialog that matches a question's TypeAnswerDialog value, filling it from the
 * Question, the child survey id, the store id and the path.
 */
package com.welroria.mobile.ui.surveys.answers;

import com.welroria.mobile.vo.Question;

public class IAnswerDialogFactory {

    public static final String TAG = IAnswerDialogFactory.class.getSimpleName();

    public IAnswerDialog getAnswerDialog(TypeAnswerDialog type, Question question, int childSurveyId, int storeId, String path) {

        switch (type) {
            case SINGLE_CHOICE:
                return SingleChoiceDialogFragment.newInstance(question.getId(), childSurveyId, question.getDescription(), question.getImage(), storeId, path);

            case MULTIPLE_CHOICE:
                return MultipleChoiceDialogFragment.newInstance(question.getId(), childSurveyId, question.getDescription(), question.getImage(), storeId, path);

            case DATE:
                return CalendarDialogFragment.newInstance(question.getId(), childSurveyId, question.getDescription(),storeId,path);

            // All six text-style types share one TextviewDialogFragment and differ only in the
            // keyboard type set on it. Unlike the other two factories, its newInstance takes the
            // description before the child survey id.
            case TEXT:
            case DEFAULT:
            case INTEGER:
            case FLOAT_TWO_DECIMALS:
            case UPPER_CASE:
            case LOWER_CASE:
                TextviewDialogFragment textview = TextviewDialogFragment.newInstance(question.getId(), question.getDescription()
                        , childSurveyId, question.getImage(), storeId, path);
                textview.setTypeKeyboard(type);
                return textview;

            // Any other enum constant yields null, so a caller has to check the result before
            // calling show.
            default:
                return null;

        }

    }
}
