/*
 * Each constant is a direct alias of the contract's value, so a rename in
 * DatabaseContract.TableAlert carries through here without edits.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableAlert;

/**
 * Names of the alertas table as SQLiteHelper builds it, taken from DatabaseContract.TableAlert.
 */
public final class AlertTable {

    public static final String TABLE_NAME = TableAlert.NAME;

    public static final class Columns {
        /**
         * The English names here differ from the contract's names; for example, CAPTURE_ID maps to
         * COLUMN_NAME_ID_CAPTURA.
         */
        public static final String ID = TableAlert.COLUMN_NAME_ID;
        public static final String CAPTURE_ID = TableAlert.COLUMN_NAME_ID_CAPTURA;
        public static final String IS_URGENT = TableAlert.COLUMN_NAME_URGENT;
        public static final String MESSAGE = TableAlert.COLUMN_NAME_MENSAJE;
        public static final String SYNC = TableAlert.COLUMN_NAME_SYNC;
    }
}
