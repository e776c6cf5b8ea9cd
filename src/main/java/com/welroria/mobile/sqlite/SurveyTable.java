/*
 * Maps the surveys columns to English constants that hold the same values as their
 * DatabaseContract fields.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableSurvey;

/**
 * Names of the surveys table as SQLiteHelper builds it, taken from DatabaseContract.TableSurvey.
 */
public final class SurveyTable {

    public static final String TABLE_NAME = TableSurvey.NAME;

    public static final class Columns {
        /**
         * SURVEY_ID is set from the contract's plain ID field.
         */
        public static final String SURVEY_ID = TableSurvey.COLUMN_NAME_ID;
        public static final String SURVEY_PROYECTO = TableSurvey.COLUMN_NAME_SURVEY_PROYECT;
        public static final String NAME = TableSurvey.COLUMN_NAME_NAME;
        public static final String DATE = TableSurvey.COLUMN_NAME_DATE;
        /**
         * CHILD_NUM and CHILD_SURVEY_ID are two separate columns, taken from the contract's child
         * fields.
         */
        public static final String CHILD_NUM = TableSurvey.COLUMN_NAME_CHILD_NUM;
        public static final String CHILD_SURVEY_ID = TableSurvey.COLUMN_NAME_CHILD_SURVEY_ID;
        public static final String PROJECT_ID = TableSurvey.COLUMN_NAME_PROJECT_ID;
        /**
         * PDV_ID and CAPTURE_ID map to the contract fields of the same names.
         */
        public static final String PDV_ID = TableSurvey.COLUMN_NAME_PDV_ID;
        public static final String CAPTURE_ID = TableSurvey.COLUMN_NAME_CAPTURE_ID;
    }
}
