package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableCity;

/**
 * Names of the ciudades table as SQLiteHelper builds it, taken from DatabaseContract.TableCity.
 */
public final class CityTable {

    public static final String TABLE_NAME = TableCity.NAME;

    public static final class Columns {
        public static final String ID = TableCity.COLUMN_NAME_ID;
        public static final String STATE = TableCity.COLUMN_NAME_ESTADO_ID;
        public static final String DESCRIPTION = TableCity.COLUMN_NAME_DESCRIPTION;
    }
}
