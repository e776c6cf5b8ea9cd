package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableRegion;

/**
 * Names of the region table as SQLiteHelper builds it, taken from DatabaseContract.TableRegion.
 */
public final class RegionTable {

    public static final String TABLE_NAME = TableRegion.NAME;

    public static final class Columns {
        public static final String ID = TableRegion.COLUMN_NAME_ID;
        public static final String DESCRIPTION = TableRegion.COLUMN_NAME_DESC;
    }
}
