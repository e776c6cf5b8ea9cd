/*
 * Each constant aliases a DatabaseContract.TableCapture value. The English names often differ from
 * the contract's, so searching for the contract name finds only this mapping.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableCapture;

/**
 * Names of the capturainfo table as SQLiteHelper builds it, taken from DatabaseContract.TableCapture.
 */
public final class CaptureTable {

    public static final String TABLE_NAME = TableCapture.NAME;

    public static final class Columns {
        /**
         * CAPTURE_ID maps to the contract's plain COLUMN_NAME_ID, and PDV_ID maps to
         * COLUMN_NAME_ID_TIENDA.
         */
        public static final String CAPTURE_ID = TableCapture.COLUMN_NAME_ID;
        public static final String USER_ID = TableCapture.COLUMN_NAME_ID_USUARIO;
        public static final String PROJECT_ID = TableCapture.COLUMN_NAME_ID_PROYECTO;
        public static final String PDV_ID = TableCapture.COLUMN_NAME_ID_TIENDA;
        public static final String DATE_CAPTURE = TableCapture.COLUMN_NAME_FECHA;
        /**
         * The check-in trio maps to the contract's INI columns (POS, IMG, FECHA), and the
         * check-out trio below maps to the FIN columns.
         */
        public static final String LATITUDE_CHECKIN = TableCapture.COLUMN_NAME_POS_INI;
        public static final String IMAGE_CHECKIN = TableCapture.COLUMN_NAME_IMG_INI;
        public static final String DATE_CHECKIN = TableCapture.COLUMN_NAME_FECHA_INI;
        public static final String LATITUDE_CHECKOUT = TableCapture.COLUMN_NAME_POS_FIN;
        public static final String IMAGE_CHECKOUT = TableCapture.COLUMN_NAME_IMG_FIN;
        public static final String DATE_CHECKOUT = TableCapture.COLUMN_NAME_FECHA_FIN;
        /**
         * IS_COMPLETED maps to COLUMN_NAME_ESTATUS, and SYNC_STATUS maps to COLUMN_NAME_SYNC.
         */
        public static final String IS_COMPLETED = TableCapture.COLUMN_NAME_ESTATUS;
        public static final String SYNC_STATUS = TableCapture.COLUMN_NAME_SYNC;
        /**
         * The picture sync flags for check-in, check-out and signature map to PIC_INIT_SYNC,
         * PIC_END_SYNC and PIC_SING_SYNC.
         */
        public static final String SYNC_IMAGE_CHECKIN = TableCapture.COLUMN_NAME_PIC_INIT_SYNC;
        public static final String SYNC_IMAGE_CHECKOUT = TableCapture.COLUMN_NAME_PIC_END_SYNC;
        public static final String SYNC_IMAGE_SIGN = TableCapture.COLUMN_NAME_PIC_SING_SYNC;
        public static final String IMAGE_PATH = TableCapture.COLUMN_NAME_PICTURE_PATH;
        public static final String SIGNATURE_PATH = TableCapture.COLUMN_NAME_SIGNATURE_PATH;
        /**
         * IDONSERVER maps to COLUMN_NAME_ID_SERVER, and TOTAL_CAPTURES maps to
         * COLUMN_NAME_TOTAL_CAPTURAS.
         */
        public static final String IDONSERVER = TableCapture.COLUMN_NAME_ID_SERVER;
        public static final String TOTAL_CAPTURES = TableCapture.COLUMN_NAME_TOTAL_CAPTURAS;
        public static final String TYPE_SYNC = TableCapture.COLUMN_NAME_TYPE_SYNC;
    }
}
