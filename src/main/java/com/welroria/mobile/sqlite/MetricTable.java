/*
 * Maps each metrica column to an English constant that holds the same string as the
 * DatabaseContract field it copies.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableMetrics;

/**
 * Names of the metrica table as SQLiteHelper builds it, taken from DatabaseContract.TableMetrics.
 */
public final class MetricTable {

    public static final String TABLE_NAME = TableMetrics.NAME;

    public static final class Columns {
        public static final String ID = TableMetrics.COLUMN_NAME_ID;
        public static final String PROJECT_ID = TableMetrics.COLUMN_NAME_ID_PROYECTO;
        public static final String CLIENT_ID = TableMetrics.COLUMN_NAME_ID_CLIENTE;
        public static final String DESCRIPTION = TableMetrics.COLUMN_NAME_DSC;
        public static final String TYPE = TableMetrics.COLUMN_NAME_TIPO;
        /**
         * COMPLETED takes its value from the ENCUESTA field rather than from a field with a
         * matching name, and it names that same column.
         */
        public static final String COMPLETED = TableMetrics.COLUMN_NAME_ENCUESTA;
    }
}
