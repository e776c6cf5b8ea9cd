/*
 * Each constant aliases a DatabaseContract.TableAnswers value, so code using these English names
 * stays in step with the contract.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableAnswers;

/**
 * Names of the answers table as SQLiteHelper builds it, taken from DatabaseContract.TableAnswers.
 */
public final class AnswerTable {

    public static final String TABLE_NAME = TableAnswers.NAME;

    public static final class Columns {
        public static final String ID = TableAnswers.COLUMN_NAME_ID;
        /**
         * DESCRIPTION maps to COLUMN_NAME_DESC. SURVEY_ID and QUESTION_ID link an answer to its
         * survey and question.
         */
        public static final String DESCRIPTION = TableAnswers.COLUMN_NAME_DESC;
        public static final String EDITABLE = TableAnswers.COLUMN_NAME_EDITABLE;
        public static final String SURVEY_ID = TableAnswers.COLUMN_NAME_SURVEY_ID;
        public static final String QUESTION_ID = TableAnswers.COLUMN_NAME_QUESTION_ID;
    }
}
