/*
 * Gives each column of the tienda table an English alias that holds the same value as the
 * DatabaseContract field it is set from, so a query written with either name reaches the same
 * column.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TablePdv;

/**
 * Names of the tienda table as SQLiteHelper builds it, taken from DatabaseContract.TablePdv.
 */
public final class PDVTable {

    public static final String TABLE_NAME = TablePdv.NAME;

    public static final class Columns {
        /**
         * ID and IDONSERVER below are two distinct columns, taken from the contract's ID and
         * ID_SERVER fields.
         */
        public static final String ID = TablePdv.COLUMN_NAME_ID;
        public static final String NAME = TablePdv.COLUMN_NAME_NAME;
        /**
         * CHANNEL, FORMAT, CITY, REGION and STATE are each set from an ID_ field of the contract,
         * so each one names that field's column.
         */
        public static final String CHANNEL = TablePdv.COLUMN_NAME_ID_CANAL;
        public static final String FORMAT = TablePdv.COLUMN_NAME_ID_FORMATO;
        public static final String CITY = TablePdv.COLUMN_NAME_ID_CIUDAD;
        public static final String REGION = TablePdv.COLUMN_NAME_ID_REGION;
        public static final String STATE = TablePdv.COLUMN_NAME_ID_ESTADO;
        /**
         * STORE_NUMBER is set from the NDETERMINANTE field, and ZIP, further down, from CP.
         */
        public static final String STORE_NUMBER = TablePdv.COLUMN_NAME_NDETERMINANTE;
        public static final String NIELSEN = TablePdv.COLUMN_NAME_NIELSEN;
        public static final String STREET = TablePdv.COLUMN_NAME_CALLE;
        public static final String COLONY = TablePdv.COLUMN_NAME_COLONIA;
        public static final String ZIP = TablePdv.COLUMN_NAME_CP;
        public static final String PROJECT_ID = TablePdv.COLUMN_NAME_ID_PROYECTO;
        public static final String PHONE = TablePdv.COLUMN_NAME_TEL;
        public static final String CONTACT = TablePdv.COLUMN_NAME_CONTACTO;
        /**
         * HORARIO_INI and HORARIO_FIN keep the Spanish naming and map to the HORA_INI and HORA_FIN
         * fields.
         */
        public static final String HORARIO_INI = TablePdv.COLUMN_NAME_HORA_INI;
        public static final String HORARIO_FIN = TablePdv.COLUMN_NAME_HORA_FIN;
        public static final String LATITUDE = TablePdv.COLUMN_NAME_LAT;
        public static final String LONGITUDE = TablePdv.COLUMN_NAME_LNG;
        public static final String SYNC_STATUS = TablePdv.COLUMN_NAME_SYNC;
        public static final String ROUTE_ID = TablePdv.COLUMN_NAME_ID_RUTA;
        public static final String DONE = TablePdv.COLUMN_NAME_DONE;
        public static final String ORDER = TablePdv.COLUMN_NAME_ORDEN;
        public static final String OWNER = TablePdv.COLUMN_NAME_DUENO;
        public static final String IMAGE = TablePdv.COLUMN_NAME_PIC;
        public static final String EXTRA = TablePdv.COLUMN_NAME_EXTRA;
        public static final String USER_ID = TablePdv.COLUMN_NAME_ID_USUARIO;
        /**
         * STREED_NUMBER is spelled as it stands and maps to the NUMCALLE field, so callers must
         * use this exact name.
         */
        public static final String STREED_NUMBER = TablePdv.COLUMN_NAME_NUMCALLE;
        public static final String IDONSERVER = TablePdv.COLUMN_NAME_ID_SERVER;
    }
}
