package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.Table_Zips;

/**
 * Names of the zips table as SQLiteHelper builds it, taken from DatabaseContract.Table_Zips.
 */
public final class ZipTable {

    public static final String TABLE_NAME = Table_Zips.NAME;

    public static final class Columns {
        public static final String ID = Table_Zips.COLUMN_NAME_ID_ZIP;
        public static final String DATE = Table_Zips.COLUMN_NAME_DATE_ZIP;
        public static final String NAME = Table_Zips.COLUMN_NAME_NAME_ZIP;
        public static final String SYNC = Table_Zips.COLUMN_NAME_SYNC;
    }
}
