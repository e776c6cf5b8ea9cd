/*
 * Aliases every producto column under an English constant equal to the DatabaseContract field it
 * copies.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableProduct;

/**
 * Names of the producto table as SQLiteHelper builds it, taken from DatabaseContract.TableProduct.
 */
public final class ProductTable {

    public static final String TABLE_NAME = TableProduct.NAME;

    public static final class Columns {
        public static final String ID = TableProduct.COLUMN_NAME_ID;
        public static final String METRIC_ID = TableProduct.COLUMN_NAME_ID_METRICA;
        public static final String PROJECT_ID = TableProduct.COLUMN_NAME_ID_PROYECTO;
        public static final String BRAND = TableProduct.COLUMN_NAME_MARCA;
        public static final String PRODUCT = TableProduct.COLUMN_NAME_PRODUCTO;
        /**
         * FIELD is set from the VALIDATION field, and MANDATORY_IMAGE below is set from
         * MANDATORY_PHOTO, so these aliases do not match their contract names.
         */
        public static final String FIELD = TableProduct.COLUMN_NAME_VALIDATION;
        public static final String MANDATORY = TableProduct.COLUMN_NAME_MANDATORY;
        public static final String IMAGE = TableProduct.COLUMN_NAME_IMAGE;
        public static final String MANDATORY_IMAGE = TableProduct.COLUMN_NAME_MANDATORY_PHOTO;
        public static final String OPTION = TableProduct.COLUMN_NAME_OPTION;
        /**
         * OPTION and OPTION_DSC are two separate columns, taken from the contract's OPTION and
         * OPTION_DSC fields.
         */
        public static final String OPTION_DSC = TableProduct.COLUMN_NAME_OPTION_DSC;
        public static final String SELECTION_BOOLEAN = TableProduct.COLUMN_NAME_SELECTION_BOOLEAN;
        /**
         * AMOUNT_PHOTOS maps to the FOTOS field of the contract.
         */
        public static final String AMOUNT_PHOTOS = TableProduct.COLUMN_NAME_FOTOS;
    }
}
