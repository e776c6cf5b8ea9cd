/*
 * Keeps photo records in the images table, each linked to a capture and a store (tienda) and
 * carrying a file path and a sync flag. getFormFromCursor maps a row to an Image. The two Pdv
 * queries join images to stores marked done and fold the rows, sorted by store, into one Pdv per
 * store holding that store's Image list. update and updateRow set the sync flag and verifySync
 * reads it, keyed by record id or image name. Every method that opens a database handle closes it
 * before returning.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welroria.mobile.vo.Image;
import com.welroria.mobile.vo.Pdv;

import java.util.ArrayList;

public class ImagesHandler {

    private static String TAG = ImagesHandler.class.getSimpleName();
    private String table = "images";

    private SQLiteDatabase db;
    private SQLiteHelper sqlHelper;

    public ImagesHandler(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }

    /**
     * The result set must contain imagen_id, image, capturaid and path. tiendaid and sync are not
     * read into the Image.
     */
    public static Image getFormFromCursor(Cursor c) {

        Image image = new Image();
        image.setId(c.getInt(c.getColumnIndex("imagen_id")));
        image.setImage(c.getString(c.getColumnIndex("image")));
        image.setCapturaid(c.getInt(c.getColumnIndex("capturaid")));
        image.setPath(c.getString(c.getColumnIndex("path")));
        return image;
    }

    /**
     * sync is not written here.
     */
    public void addRow(Image image) {

        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("capturaid", image.getCapturaid());
        values.put("image", image.getImage());
        values.put("tiendaid", image.getTiendaid());
        values.put("path", image.getPath());
        db.insert(table, null, values);
        db.close(); // Closing database connection
    }

    public void deleteRow(int id) {

        db = sqlHelper.getWritableDatabase();

        String condition = "imagen_id = " + id;

        db.delete(table, condition, null);
        db.close();
    }

    /**
     * Returns one Pdv per store with done = 1, with its images. Grouping relies on ORDER BY
     * tiendaid keeping each store's rows together: a row whose store id differs from the previous
     * row's closes the current Pdv and starts a new one. For store ids 3, 3, 5, the first row
     * creates Pdv 3 with one image, the second adds to it, the third stores Pdv 3 and opens Pdv 5,
     * and the block after the loop adds Pdv 5.
     */
    public ArrayList<Pdv> getAllTheImages() {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Image> images = new ArrayList<Image>();
        ArrayList<Pdv> pdv = new ArrayList<Pdv>();
        // Starts at 0, so the first row with a nonzero store id counts as a change of store.
        int tiendaId, oldtiendaid = 0;

        // GROUP BY image keeps one row per image name, so several records of the same file appear
        // once.
        String sql = "SELECT tienda.id, tienda.name, f.image, f.capturaid, f.imagen_id, f.path" +
                " FROM " + table + " f " +
                " JOIN tienda ON tienda.id =  f.tiendaid " +
                " WHERE tienda.done = 1" +
                " GROUP BY image" +
                " ORDER BY tiendaid";
        Log.d("Image", sql);
        Image img = null;
        Pdv pd = null;

        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {

                tiendaId = c.getInt(c.getColumnIndex("id"));
                Log.d(TAG, "tiendaid_from_images" + tiendaId);
                Log.d(TAG, "oldtiendaid_from_images" + oldtiendaid);
                img = getFormFromCursor(c);

                if (oldtiendaid != tiendaId) {

                    if (pd == null) {
                        pd = new Pdv();
                        pd.setId(tiendaId);
                        pd.setTienda(c.getString(c.getColumnIndex("name")));

                        images = new ArrayList<Image>();
                        images.add(img);
                    } else {

                        pd.setlImage(images);
                        pdv.add(pd);

                        pd = new Pdv();
                        pd.setId(tiendaId);
                        pd.setTienda(c.getString(c.getColumnIndex("name")));

                        images = new ArrayList<Image>();
                        images.add(img);
                    }
                } else {
                    if (img != null) images.add(img);
                }
                oldtiendaid = tiendaId;
            } while (c.moveToNext());
        }

        // No later row closes the last store, so it is added here. pd stays null when the query
        // returned no rows, which gives an empty list.
        if (pd != null) {
            pd.setlImage(images);
            pdv.add(pd);
        }
        c.close();
        db.close();
        return pdv;
    }

    /**
     * Uses the same grouping as getAllTheImages, restricted to records whose sync is 0.
     */
    public ArrayList<Pdv> getAllTheUnSyncedImages() {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Image> images = new ArrayList<Image>();
        ArrayList<Pdv> pdv = new ArrayList<Pdv>();
        int tiendaId, oldtiendaid = 0;

        String sql = "SELECT tienda.id, tienda.name, f.image, f.capturaid, f.imagen_id, f.path" +
                " FROM " + table + " f " +
                " JOIN tienda ON tienda.id =  f.tiendaid " +
                " WHERE sync= 0" +
                " AND tienda.done = 1" +
                " GROUP BY image" +
                " ORDER BY tiendaid";
        Log.d("Image", sql);
        Image img = null;
        Pdv pd = null;

        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {

                tiendaId = c.getInt(c.getColumnIndex("id"));
                Log.d(TAG, "tiendaid_from_images" + tiendaId);
                Log.d(TAG, "oldtiendaid_from_images" + oldtiendaid);
                img = getFormFromCursor(c);

                if (oldtiendaid != tiendaId) {

                    if (pd == null) {
                        pd = new Pdv();
                        pd.setId(tiendaId);
                        pd.setTienda(c.getString(c.getColumnIndex("name")));

                        images = new ArrayList<Image>();
                        images.add(img);
                    } else {

                        pd.setlImage(images);
                        pdv.add(pd);

                        pd = new Pdv();
                        pd.setId(tiendaId);
                        pd.setTienda(c.getString(c.getColumnIndex("name")));

                        images = new ArrayList<Image>();
                        images.add(img);
                    }
                } else {
                    if (img != null) images.add(img);
                }
                oldtiendaid = tiendaId;
            } while (c.moveToNext());
        }

        if (pd != null) {
            pd.setlImage(images);
            pdv.add(pd);
        }
        c.close();
        db.close();
        return pdv;
    }

    /**
     * Returns every image record as a flat list, with no store join and no sync condition.
     */
    public ArrayList<Image> getAllTheImagesSync() {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Image> images = new ArrayList<Image>();

        String sql = "SELECT * " +
                " FROM " + table + " f ";

        Log.d("Image", sql);
        Image img = null;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                img = getFormFromCursor(c);
                images.add(img);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return images;
    }

    /**
     * Returns the last record with this image name, or a new empty Image when none matches, so the
     * result is never null.
     */
    public Image getImage(String name) {
        db = sqlHelper.getWritableDatabase();
        Image image = new Image();

        String sql = "SELECT * FROM " + table + " WHERE image = ? ";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        if (c.moveToFirst()) {
            do {
                image = getFormFromCursor(c);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return image;
    }

    /**
     * Writes sync only when it is nonzero, so this method can set the flag but never put it back
     * to 0. Returns the number of rows changed.
     */
    public long update(Image img) {
        db = sqlHelper.getWritableDatabase();
        Log.d(TAG, "img.getId()" + img.getId());
        String whereClause = "imagen_id = ?";
        String[] whereArgs = {
                String.valueOf(img.getId())
        };

        ContentValues values = new ContentValues();
        if (img.getSync() != 0)
            values.put("sync", img.getSync());
        // With nothing to write no update runs, since an empty update is refused.
        long affected = values.size() == 0 ? 0 : db.update(table, values, whereClause, whereArgs);
        db.close();

        return affected;
    }

    /**
     * Sets sync to 1 on every record with this image name and returns how many rows changed; 0
     * means no record has that name.
     */
    public long updateRow(String img) {
        db = sqlHelper.getWritableDatabase();
        String whereClause = "image = ?";
        String[] whereArgs = {
                String.valueOf(img)
        };

        ContentValues values = new ContentValues();

        values.put("sync", 1);
        long affected = db.update(table, values, whereClause, whereArgs);
        db.close();

        return affected;
    }

    /**
     * Returns true when at least one record with this name has sync 1. The matching rows are
     * fetched only to be counted.
     */
    public Boolean verifySync(String name) {
        db = sqlHelper.getWritableDatabase();

        String sql = "SELECT * FROM " + table + " WHERE image = ? AND sync = 1";

        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        Log.d(TAG, "cursor_VERIFY" + c.getCount());
        int count = c.getCount();
        c.close();
        db.close();
        if (count > 0) {
            return true;
        } else {
            return false;
        }
    }
}
