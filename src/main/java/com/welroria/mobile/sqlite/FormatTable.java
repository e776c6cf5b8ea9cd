package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableFormato;

/**
 * Names of the formato table as SQLiteHelper builds it, taken from DatabaseContract.TableFormato.
 */
public final class FormatTable {

    public static final String TABLE_NAME = TableFormato.TABLE_NAME;

    public static final class Columns {
        public static final String ID = TableFormato.COLUMN_NAME_ID;
        public static final String CHANNEL = TableFormato.COLUMN_NAME_CANAL_ID;
        public static final String DESCRIPTION = TableFormato.COLUMN_NAME_DESCRIPTION;
    }
}
