/*
 * Reads and writes rows of the "alertas" table. Each call opens its own database handle from
 * SQLiteHelper and closes it before returning. The query arguments live in instance fields and are
 * cleared first, so one call's filter cannot leak into the next. Messages are usually read
 * unsynchronised, then written back by id once their sync flag changes.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welroria.mobile.vo.Mensaje;

import java.util.ArrayList;

public class AlertaHandler {
    private static String TAG = AlertaHandler.class.getSimpleName();
    private SQLiteHelper sqLiteHelper;
    /**
     * Reassigned and closed by every method, so one handler should not be used from two threads at
     * once.
     */
    private SQLiteDatabase db;
    private String table = "alertas";
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;

    public AlertaHandler(Context context) {
        this.sqLiteHelper = new SQLiteHelper(context);
    }

    /**
     * Nulls every query field so that a query passes only what its own method sets.
     */
    private void resetArguments() {
        this.columns = null;
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        this.groupBy = null;
        this.having = null;
    }

    /**
     * Does not put an id, so the inserted row's id is whatever the table assigns; urgent is stored
     * as 1 or 0.
     */
    public void addMessage(Mensaje mensaje) {
        this.db = this.sqLiteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("captura_id", mensaje.getCapturaId());
        values.put("mensaje", mensaje.getMessage());
        values.put("urgent", mensaje.isUrgent() ? 1 : 0);
        values.put("sincronizado", mensaje.getSincronizado());
        this.db.insert(this.table, null, values);
        this.db.close();
    }

    /**
     * Matches on id alone, so a message whose text differs but whose id exists still counts as
     * present.
     */
    public boolean existsMensaje(Mensaje mensaje) {
        resetArguments();
        this.db = this.sqLiteHelper.getReadableDatabase();
        int count = 0;
        this.columns = new String[]{"id"};
        this.selection = "id = ?";
        this.selectionArgs = new String[]{String.valueOf(mensaje.getId())};
        Cursor cursor = this.db.query(this.table, this.columns, this.selection, this.selectionArgs, this.sortOrder, this.groupBy, this.having);
        count = cursor.getCount();
        cursor.close();
        this.db.close();
        return count != 0;
    }

    /**
     * Returns only rows whose sincronizado is 0, and an empty list when there are none; any
     * nonzero urgent value reads back as true.
     */
    public ArrayList<Mensaje> getUnSincronizedMessage() {
        resetArguments();
        this.db = this.sqLiteHelper.getReadableDatabase();
        this.columns = new String[]{"*"};
        this.selection = "sincronizado = 0";
        ArrayList<Mensaje> mensajes = new ArrayList();
        Cursor cursor = this.db.query(this.table, this.columns, this.selection, selectionArgs, this.sortOrder, this.groupBy, this.having);
        if (cursor.moveToFirst()) {
            do {
                Mensaje mensaje = new Mensaje();
                mensaje.setId(cursor.getInt(cursor.getColumnIndex("id")));
                mensaje.setCapturaId(cursor.getInt(cursor.getColumnIndex("captura_id")));
                mensaje.setMessage(cursor.getString(cursor.getColumnIndex("mensaje")));
                mensaje.setUrgent(cursor.getInt(cursor.getColumnIndex("urgent")) == 0 ? false : true);
                mensaje.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                mensajes.add(mensaje);
            } while (cursor.moveToNext());
        }
        cursor.close();
        this.db.close();
        return mensajes;
    }

    /**
     * Overwrites every column of the row whose id matches; if no row matches, nothing changes.
     */
    public void updateMessage(Mensaje mensaje) {
        resetArguments();
        this.db = this.sqLiteHelper.getWritableDatabase();
        this.selection = "id = ?";
        this.selectionArgs = new String[]{String.valueOf(mensaje.getId())};
        ContentValues values = new ContentValues();
        values.put("id", mensaje.getId());
        values.put("mensaje", mensaje.getMessage());
        values.put("sincronizado", mensaje.getSincronizado());
        values.put("urgent", mensaje.isUrgent());
        values.put("captura_id", mensaje.getCapturaId());
        this.db.update(this.table, values, this.selection, this.selectionArgs);
        this.db.close();
    }
}
