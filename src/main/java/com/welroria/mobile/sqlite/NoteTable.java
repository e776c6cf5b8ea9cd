/*
 * Holds English aliases for the notas columns, each equal to the DatabaseContract field it is
 * assigned from.
 */
package com.welroria.mobile.sqlite;

import com.welroria.mobile.sqlite.DatabaseContract.TableNote;

/**
 * Names of the notas table as SQLiteHelper builds it, taken from DatabaseContract.TableNote.
 */
public final class NoteTable {

    public static final String TABLE_NAME = TableNote.NAME;

    public static final class Columns {
        public static final String ID = TableNote.COLUMN_NAME_ID;
        public static final String CAPTURE_ID = TableNote.COLUMN_NAME_ID_CAPTURA;
        public static final String TYPE = TableNote.COLUMN_NAME_TIPO;
        public static final String FILE = TableNote.COLUMN_NAME_ARCHIVO;
        public static final String NOTE = TableNote.COLUMN_NAME_COMENTARIO;
        /**
         * IDONSERVER and SYNC_STATUS come from the ID_SERVER and SYNC fields, which are columns
         * separate from the local ID above.
         */
        public static final String IDONSERVER = TableNote.COLUMN_NAME_ID_SERVER;
        public static final String SYNC_STATUS = TableNote.COLUMN_NAME_SYNC;
    }
}
