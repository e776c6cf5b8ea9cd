package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableCadena;

/**
 * Names of the cadena table as SQLiteHelper builds it, taken from DatabaseContract.TableCadena.
 */
public final class ChainTable {

    public static final String TABLE_NAME = TableCadena.NAME;

    public static final class Columns {
        public static final String ID = TableCadena.COLUMN_NAME_CADENA_ID;
        public static final String DESCRIPTION = TableCadena.COLUMN_NAME_DESC;
    }
}
