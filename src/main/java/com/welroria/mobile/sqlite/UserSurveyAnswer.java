package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableUserSurveyAnswer;

/**
 * Names of the user_survey_answer table as SQLiteHelper builds it, taken from DatabaseContract.TableUserSurveyAnswer.
 * SURVEY_ID is the child survey the answer belongs to.
 */
public final class UserSurveyAnswer {

    public static final String TABLE_NAME = TableUserSurveyAnswer.NAME;

    public static final class Columns {
        public static final String ID = TableUserSurveyAnswer.COLUMN_NAME_ID;
        public static final String ANSWER = TableUserSurveyAnswer.COLUMN_NAME_ANSWER;
        public static final String ANSWER_ID = TableUserSurveyAnswer.COLUMN_NAME_ANSWER_ID;
        public static final String QUESTION_ID = TableUserSurveyAnswer.COLUMN_NAME_QUESTION_ID;
        public static final String SYNC = TableUserSurveyAnswer.COLUMN_NAME_SYNC;
        public static final String SURVEY_ID = TableUserSurveyAnswer.COLUMN_NAME_CHILD_SURVEY_ID;
        public static final String SYNC_IMAGE = TableUserSurveyAnswer.COLUMN_NAME_IMAGE_SYNC;
        public static final String IMAGE = TableUserSurveyAnswer.COLUMN_IMAGE;
    }
}
