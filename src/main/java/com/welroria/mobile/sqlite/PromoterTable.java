/*
 * Holds English aliases for the columns of the promoter table, each equal to the DatabaseContract
 * field it is assigned from.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TablePromoter;

/**
 * Names of the promoter table as SQLiteHelper builds it, taken from DatabaseContract.TablePromoter.
 */
public final class PromoterTable {

    public static final String TABLE_NAME = TablePromoter.NAME;

    public static final class Columns {
        public static final String ID = TablePromoter.COLUMN_NAME_ID;
        public static final String USER_ID = TablePromoter.COLUMN_NAME_ID_USER;
        /**
         * PDV_ID is set from the ID_TIENDA field.
         */
        public static final String PDV_ID = TablePromoter.COLUMN_NAME_ID_TIENDA;
        public static final String CHECKIN = TablePromoter.COLUMN_NAME_CHECK_IN;
        public static final String CHECKOUT = TablePromoter.COLUMN_NAME_CHECK_OUT;
        /**
         * USER_NAME and USER_PROMOTER are two different columns, taken from the NAME_PROMOTER and
         * PROMOTER fields.
         */
        public static final String USER_NAME = TablePromoter.COLUMN_NAME_NAME_PROMOTER;
        public static final String USER_PROMOTER = TablePromoter.COLUMN_NAME_PROMOTER;
        /**
         * PDV_NAME and PDV_ADDRESS come from the PDV and DIR fields.
         */
        public static final String PDV_NAME = TablePromoter.COLUMN_NAME_PDV;
        public static final String PDV_ADDRESS = TablePromoter.COLUMN_NAME_DIR;
        public static final String CAPTURE_ID = TablePromoter.COLUMN_NAME_CAPTURA_ID;
        public static final String START_DATE = TablePromoter.COLUMN_NAME_FECHA_INICIO;
        public static final String END_DATE = TablePromoter.COLUMN_NAME_FECHA_FIN;
        /**
         * ORDER_PDV maps to the contract's ORDER field.
         */
        public static final String ORDER_PDV = TablePromoter.COLUMN_NAME_ORDER;
    }
}
