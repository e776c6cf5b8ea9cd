/*
 * Stores zip records through SQLiteHelper and reads back only the pending ones. addRow inserts a
 * row with the sync flag the Zip carries, getRows returns the rows whose flag is 0 in ID order,
 * and update rewrites the flag of the row that matches the Zip's id. A zip therefore drops out of
 * getRows once update stores a non-zero flag. Every method opens the database and closes it before
 * returning.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welroria.mobile.vo.Zip;

import java.util.ArrayList;

/**
 * Reads and writes the "zips" table: the zipped photos still to upload.
 */
public class ZipHandler {

    private String table = ZipTable.TABLE_NAME;

    /**
     * Each method reassigns this and closes it before returning, so it holds no open database
     * between calls.
     */
    private SQLiteDatabase db;
    private SQLiteHelper sqlHelper;

    public ZipHandler(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }

    public long addRow(Zip zip) {
        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ZipTable.Columns.NAME, zip.getName());
        values.put(ZipTable.Columns.DATE, zip.getDate());
        values.put(ZipTable.Columns.SYNC, zip.getSync());
        // insert returns the new row id, or -1 when the insert fails.
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    /**
     * The zips not uploaded yet (sync = 0); an uploaded zip's file is already deleted.
     */
    public ArrayList<Zip> getRows() {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Zip> zips = new ArrayList<Zip>();

        // Rows come sorted by the ID column.
        Cursor c = db.query(table, null, ZipTable.Columns.SYNC + " = ?", new String[]{"0"},
                null, null, ZipTable.Columns.ID);
        while (c.moveToNext()) {
            Zip zip = new Zip(c.getString(c.getColumnIndex(ZipTable.Columns.NAME)),
                    c.getString(c.getColumnIndex(ZipTable.Columns.DATE)),
                    c.getInt(c.getColumnIndex(ZipTable.Columns.SYNC)));
            // The id is not a constructor argument, so it is set after the Zip is built, and
            // update later relies on it to find the row.
            zip.setId(c.getInt(c.getColumnIndex(ZipTable.Columns.ID)));
            zips.add(zip);
        }
        c.close();
        db.close();
        return zips;
    }

    /**
     * Writes the zip's sync flag and returns how many rows changed.
     */
    public long update(Zip zip) {
        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ZipTable.Columns.SYNC, zip.getSync());
        // Matches by id only, so a Zip whose id is in no row changes nothing and the call returns
        // 0.
        long affected = db.update(table, values, ZipTable.Columns.ID + " = ?",
                new String[]{String.valueOf(zip.getId())});
        db.close();
        return affected;
    }
}
