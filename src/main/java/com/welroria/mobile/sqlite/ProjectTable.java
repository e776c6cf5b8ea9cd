package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableProject;

/**
 * Names of the proyecto table as SQLiteHelper builds it, taken from DatabaseContract.TableProject.
 */
public final class ProjectTable {

    public static final String TABLE_NAME = TableProject.NAME;

    public static final class Columns {
        public static final String ID = TableProject.COLUMN_NAME_ID;
    }
}
