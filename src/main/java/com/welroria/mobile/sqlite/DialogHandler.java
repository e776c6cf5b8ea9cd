/*
 * Reads and writes rows of the releases table as Dialog objects through an SQLiteHelper made per
 * instance. The query methods fill the shared column, selection and argument fields, most after
 * resetArguments clears them, pass them to SQLiteDatabase.query, and copy each cursor row's id,
 * planid, titulo and comunicado into a Dialog. insertAllRelease inserts a list inside one
 * transaction and calls existsById for each item first, so ids already stored are skipped.
 * getDialog, getProyecto and insertAllRelease close the database when done; existsById and
 * deleteRecords leave it open.
 */
package com.welroria.mobile.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welroria.mobile.vo.Dialog;

import java.util.ArrayList;

public class DialogHandler {

    private static String TAG = DialogHandler.class.getSimpleName();
    /**
     * Every query here reads this value, and resetArguments sets it back to releases.
     */
    private String table = "releases";

    /**
     * These query parts are instance state that lasts between calls, so the query methods call
     * resetArguments first and do not reuse values left by an earlier query.
     */
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;

    /**
     * Holds the handle opened by the most recent call; each method replaces it.
     */
    private SQLiteDatabase db;
    private SQLiteHelper sqlHelper;

    public DialogHandler(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }

    /**
     * True when at least one row has this id. Leaves the database open, because insertAllRelease
     * calls it once per row inside its open transaction.
     */
    boolean existsById(int id) {
        resetArguments();
        // Only the row count matters, so only the id column is fetched.
        columns = new String[]{
                "id"
        };
        selection = "id = ?";
        selectionArgs = new String[]{String.valueOf(id)};
        db = sqlHelper.getReadableDatabase();
        Cursor c = db.query(table, columns, selection, selectionArgs, sortOrder, groupBy, having);

        int count = c.getCount();
        c.close();
        // Duplicate ids give a count of 2 or more, which also yields true.
        return count == 0 ? false : true;
    }

    /**
     * Removes every release whose id is non-null and leaves the database open.
     */
    public void deleteRecords() {
        db = sqlHelper.getWritableDatabase();
        // The condition has no placeholders, so an empty argument array is passed.
        selectionArgs = new String[]{};

        db.delete("releases", " id IS NOT NULL", selectionArgs);

    }

    /**
     * Returns the releases with all columns, in the order SQLite yields them. An empty table gives
     * an empty list because moveToFirst returns false.
     */
    public ArrayList<Dialog> getDialog() {
        resetArguments();
        ArrayList<Dialog> listDialog = new ArrayList<Dialog>();

        columns = new String[]{
                "*"
        };
        // A bare column used as the selection keeps rows whose id is non-null and nonzero, so a
        // row with id 0 is not returned.
        selection = "id";
        db = sqlHelper.getReadableDatabase();
        Cursor c = db.query(table, columns, selection, selectionArgs, sortOrder, groupBy, having);
        if (c.moveToFirst()) {
            do {
                Dialog dialog = new Dialog();
                dialog.id = c.getInt(c.getColumnIndex("id"));
                dialog.planid = c.getInt(c.getColumnIndex("planid"));
                dialog.titulo = c.getString(c.getColumnIndex("titulo"));
                dialog.comunicado = c.getString(c.getColumnIndex("comunicado"));

                listDialog.add(dialog);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        return listDialog;
    }

    public Dialog[] getNoticias(String plan) {
        db = sqlHelper.getWritableDatabase();
        ArrayList<Dialog> noticias = new ArrayList<Dialog>();

        Log.d(TAG, "tamaño de noticias" + noticias.size());
        Dialog[] objArray = noticias.toArray(new Dialog[noticias.size()]);
        return objArray;
    }


    /**
     * Looks up a release by id and returns null when no row matches. With duplicate ids the loop
     * replaces dialog on every row, so the last row read is returned.
     */
    public synchronized Dialog getProyecto(int id) {
        resetArguments();
        columns = new String[]{
                "*"
        };
        selection = "id = ?";
        selectionArgs = new String[]{String.valueOf(id)};
        db = sqlHelper.getReadableDatabase();

        Dialog dialog = null;

        Cursor c = db.query(table, columns, selection, selectionArgs, sortOrder, groupBy, having);
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    int dialogId = c.getInt(c.getColumnIndex("id"));
                    int planid = c.getInt(c.getColumnIndex("planid"));
                    String titulo = c.getString(c.getColumnIndex("titulo"));
                    String comunicado = c.getString(c.getColumnIndex("comunicado"));
                    dialog = new Dialog();
                    dialog.id = dialogId;
                    dialog.planid = planid;
                    dialog.titulo = titulo;
                    dialog.comunicado = comunicado;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();


        return dialog;
    }

    /**
     * One compiled statement is reused for every item, inside a single non-exclusive transaction.
     */
    public void insertAllRelease(ArrayList<Dialog> listDialog) {
        db = sqlHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();
        String sql = "INSERT INTO releases ( id,planid,titulo,comunicado ) VALUES ( ? , ? , ? , ? )";

        SQLiteStatement stmt = db.compileStatement(sql);

        Dialog dialog = null;

        for (int i = 0, j = listDialog.size(); i < j; i++) {
            dialog = listDialog.get(i);
            if (!existsById(dialog.id)) {
                // Every value is bound as text through string concatenation. A null titulo or
                // comunicado is stored as the four letters null, and id and planid go in as their
                // decimal strings.
                stmt.bindString(1, "" + dialog.id);
                stmt.bindString(2, "" + dialog.planid);
                stmt.bindString(3, "" + dialog.titulo);
                stmt.bindString(4, "" + dialog.comunicado);

                stmt.execute();
                // Clears the four parameters so the next item starts from empty bindings on the
                // reused statement.
                stmt.clearBindings();
            }
        }

        // endTransaction commits the inserts only when setTransactionSuccessful ran first;
        // otherwise it rolls them back.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }


    /**
     * Restores the default table and clears every query part. Without this, a method that sets
     * only columns and selection would inherit the arguments, grouping or ordering of an earlier
     * call.
     */
    public void resetArguments() {
        table = "releases";
        columns = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        groupBy = null;
        having = null;
    }

}
