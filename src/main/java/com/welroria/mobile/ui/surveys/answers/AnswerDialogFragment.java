/*
 * Base class for the answer dialogs. It packs the question id, child survey id, question text,
 * image name, store id and path into the fragment's arguments Bundle and reads them back into
 * protected fields. Subclasses call initArguments from their newInstance method and loadArguments
 * before reading the fields. They fill answers and userAnswers themselves.
 */
package com.welroria.mobile.ui.surveys.answers;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.welroria.mobile.interfaces.OnClickDialogListener;
import com.welroria.mobile.vo.Answer;
import com.welroria.mobile.vo.UserAnswer;

import java.util.List;

public class AnswerDialogFragment extends DialogFragment implements IAnswerDialog {

    private static final String EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID";
    private static final String EXTRA_QUESTION = "EXTRA_QUESTION";
    private static final String EXTRA_CHILD_SURVEY_ID = "EXTRA_CHILD_SURVEY_ID";
    private static final String EXTRA_CHILD_IMAGE = "EXTRA_CHILD_IMAGE";


    protected int questionId;
    protected String question;
    protected List<Answer> answers;
    protected int childSurveyId; //this is the relationship between surveys and their child surveys
    protected String image;
    protected List<UserAnswer> userAnswers;
    /**
     * The listener lives only in this field and not in the arguments Bundle, so unlike the other
     * values it does not come back through loadArguments.
     */
    protected OnClickDialogListener listener;
    protected int storeId;
    protected String path;

    protected void initArguments(int questionId, int childSurveyId,String question, String image, int storeId, String path){
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_QUESTION_ID, questionId);
        bundle.putString(EXTRA_QUESTION, question);
        bundle.putInt(EXTRA_CHILD_SURVEY_ID, childSurveyId);
        bundle.putString(EXTRA_CHILD_IMAGE, image);
        bundle.putInt("TIENDA_ID",storeId);
        bundle.putString("ultimatePath",path);
        this.setArguments(bundle);
    }

    @Override
    public void setListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    protected void loadArguments() {
        Bundle bundle = getArguments();
        // With no arguments the fields keep their Java defaults of 0 and null; with arguments, any
        // missing key gives 0 or an empty string.
        if(bundle != null){
            questionId = bundle.getInt(EXTRA_QUESTION_ID, 0);
            question = bundle.getString(EXTRA_QUESTION, "");
            childSurveyId = bundle.getInt(EXTRA_CHILD_SURVEY_ID, 0);
            image = bundle.getString(EXTRA_CHILD_IMAGE, "");
            storeId=bundle.getInt("TIENDA_ID",0);
            path=bundle.getString("ultimatePath","");
        }
    }

}
