/*
 * Gives each images column an English alias that holds exactly the value of the DatabaseContract
 * field it is assigned from, so both names select the same column.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableImages;

/**
 * Names of the images table as SQLiteHelper builds it, taken from DatabaseContract.TableImages.
 */
public final class ImagesTable {

    public static final String TABLE_NAME = TableImages.NAME;

    public static final class Columns {
        public static final String IMAGE_ID = TableImages.COLUMN_NAME_ID_IMAGES;
        public static final String CAPTURE_ID = TableImages.COLUMN_NAME_ID_CAPTURA;
        public static final String IMAGE = TableImages.COLUMN_NAME_ID_IMAGE_NAME;
        /**
         * URL_FILE is set from the contract's FILE field and URL_IMAGE from its PATH field, so
         * these aliases follow the contract fields, not their own names.
         */
        public static final String URL_FILE = TableImages.COLUMN_NAME_FILE;
        public static final String SYNC = TableImages.COLUMN_NAME_SYNC;
        public static final String URL_IMAGE = TableImages.COLUMN_NAME_PATH;
        public static final String PDV_ID = TableImages.COLUMN_NAME_PDV_ID;
    }
}
