/*
 * Aliases the releases columns under English names equal to their DatabaseContract fields.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableReleases;

/**
 * Names of the releases table as SQLiteHelper builds it, taken from DatabaseContract.TableReleases.
 */
public final class ReleaseTable {

    public static final String TABLE_NAME = TableReleases.NAME;

    public static final class Columns {
        /**
         * ID is set from ID_RELEASE, and MESSAGE, below, is set from the RELEASE field.
         */
        public static final String ID = TableReleases.COLUMN_NAME_ID_RELEASE;
        public static final String PLAN_ID = TableReleases.COLUMN_NAME_ID_PLAN;
        public static final String TITLE = TableReleases.COLUMN_NAME_TITLE_RELEASE;
        public static final String MESSAGE = TableReleases.COLUMN_NAME_RELEASE;
    }
}
