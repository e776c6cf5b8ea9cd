/*
 * Aliases the user_survey columns under English names equal to their DatabaseContract fields.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableUserSurvey;

/**
 * Names of the user_survey table as SQLiteHelper builds it, taken from DatabaseContract.TableUserSurvey.
 */
public final class UserSurveyTable {

    public static final String TABLE_NAME = TableUserSurvey.NAME;

    public static final class Columns {
        public static final String ID = TableUserSurvey.COLUMN_NAME_ID;
        public static final String SURVEY_ID = TableUserSurvey.COLUMN_NAME_SURVEY_ID;
        /**
         * SURVEY_PROJECT is set from the contract's SURVEY_PROYECT field, while QuestionTable and
         * SurveyTable alias their own SURVEY_PROYECT fields as SURVEY_PROYECTO.
         */
        public static final String SURVEY_PROJECT = TableUserSurvey.COLUMN_NAME_SURVEY_PROYECT;
        public static final String DESCRIPTION = TableUserSurvey.COLUMN_NAME_DESCRIPTION;
    }
}
