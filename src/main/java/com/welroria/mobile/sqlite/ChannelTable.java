package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableCanal;

/**
 * Names of the canal table as SQLiteHelper builds it, taken from DatabaseContract.TableCanal.
 */
public final class ChannelTable {

    public static final String TABLE_NAME = TableCanal.NAME;

    public static final class Columns {
        public static final String ID = TableCanal.COLUMN_NAME_ID;
        public static final String DESCRIPTION = TableCanal.COLUMN_NAME_DESC;
    }
}
