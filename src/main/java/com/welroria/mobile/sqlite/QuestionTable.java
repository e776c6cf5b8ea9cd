/*
 * Maps the questions columns to English constants that hold the same values as their
 * DatabaseContract fields.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableQuestions;

/**
 * Names of the questions table as SQLiteHelper builds it, taken from DatabaseContract.TableQuestions.
 */
public final class QuestionTable {

    public static final String TABLE_NAME = TableQuestions.NAME;

    public static final class Columns {
        public static final String ID = TableQuestions.COLUMN_NAME_ID;
        public static final String DESCRIPTION = TableQuestions.COLUMN_NAME_DESC;
        public static final String TYPE = TableQuestions.COLUMN_NAME_TYPE;
        public static final String TYPE_DATA = TableQuestions.COLUMN_NAME_TYPE_DATA;
        public static final String SURVEY_ID = TableQuestions.COLUMN_NAME_SURVEY_ID;
        /**
         * SURVEY_PROYECTO keeps the spelling of the contract field it comes from, SURVEY_PROYECT.
         */
        public static final String SURVEY_PROYECTO = TableQuestions.COLUMN_NAME_SURVEY_PROYECT;
        /**
         * PHOTO comes from COLUMN_REQUIRE_PHOTO, the only field here without the COLUMN_NAME_
         * prefix, and IS_REQUIRED is a separate column taken from REQUIRED.
         */
        public static final String PHOTO = TableQuestions.COLUMN_REQUIRE_PHOTO;
        public static final String IS_REQUIRED = TableQuestions.COLUMN_NAME_REQUIRED;
    }
}
