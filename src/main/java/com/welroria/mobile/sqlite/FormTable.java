/*
 * Each constant aliases a DatabaseContract.TableForm value, giving English names to the columns of
 * the product-capture rows.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableForm;

/**
 * Names of the partidacapturainfo table as SQLiteHelper builds it, taken from DatabaseContract.TableForm.
 */
public final class FormTable {

    public static final String TABLE_NAME = TableForm.NAME;

    public static final class Columns {
        public static final String ID = TableForm.COLUMN_NAME_ID;
        /**
         * CAPTURE_ID, METRIC_ID and PRODUCT_ID map to CAPTURA_ID, METRICA_ID and PRODUCTO_ID.
         */
        public static final String CAPTURE_ID = TableForm.COLUMN_NAME_CAPTURA_ID;
        public static final String METRIC_ID = TableForm.COLUMN_NAME_METRICA_ID;
        /**
         * OPEN_SURVEY maps to COLUMN_NAME_ENCUESTA_ID, and QTY maps to COLUMN_NAME_CANTIDAD.
         */
        public static final String OPEN_SURVEY = TableForm.COLUMN_NAME_ENCUESTA_ID;
        public static final String PRODUCT_ID = TableForm.COLUMN_NAME_PRODUCTO_ID;
        public static final String QTY = TableForm.COLUMN_NAME_CANTIDAD;
        public static final String IMAGE = TableForm.COLUMN_NAME_IMAGEN;
        /**
         * SYNC_STATUS maps to COLUMN_NAME_SYNC, and IDONSERVER maps to COLUMN_NAME_ID_SERVER.
         */
        public static final String SYNC_STATUS = TableForm.COLUMN_NAME_SYNC;
        public static final String IDONSERVER = TableForm.COLUMN_NAME_ID_SERVER;
    }
}
