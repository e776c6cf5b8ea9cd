/*
 * Stores and reads form answers in the partidacapturainfo table, each tied to a capture, a
 * product, a metric and a survey. addOrUpdateForm asks existForm whether a row with those four ids
 * exists, then either inserts with addRow or rewrites with update. Reads join the answers to
 * producto on product id and metricaid, and the list queries also join capturainfo;
 * getFormFromCursor turns each result row into a Formulario holding a Producto. Every method that
 * opens a database handle closes it before returning.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Producto;

import java.util.ArrayList;

public class FormHandler {

    private static String TAG = "FormHandler";
    private String table = "partidacapturainfo";

    /**
     * Replaced by each call that opens the database.
     */
    private SQLiteDatabase db;
    private SQLiteHelper sqlHelper;

    public FormHandler(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }

    /**
     * Builds a Formulario and its Producto from the cursor's current row without moving the
     * cursor. Columns wrapped in a getColumnIndex check may be absent, and their fields then keep
     * the object's defaults. Every other column must be in the result set, because getColumnIndex
     * returns -1 for a missing name and reading index -1 fails.
     */
    public static Formulario getFormFromCursor(Cursor c) {
        Producto producto = new Producto();

        if (c.getColumnIndex("productoproyectoid") != -1) {
            producto.setId(c.getInt(c.getColumnIndex("productoproyectoid")));

        }
        if (c.getColumnIndex("metricaid") != -1) {
            producto.setMetricaId(c.getInt(c.getColumnIndex("metricaid")));
        }
        producto.setMarca(c.getString(c.getColumnIndex("marca")));
        producto.setProducto(c.getString(c.getColumnIndex("producto")));
        if (c.getColumnIndex("datovalido") != -1) {
            producto.setDatoValido(c.getString(c.getColumnIndex("datovalido")));
        }
        producto.setImage(c.getString(c.getColumnIndex("product_image")));
        producto.setOption(c.getInt(c.getColumnIndex("option")));
        producto.setOptionDsc(c.getString(c.getColumnIndex("option_dsc")));


        Formulario form = new Formulario();
        form.setId(c.getInt(c.getColumnIndex("id")));
        form.setCapturaId(c.getInt(c.getColumnIndex("capturaid")));
        form.setImagen(c.getString(c.getColumnIndex("imagen")));
        form.setCantidad(c.getString(c.getColumnIndex("cantidad")));
        form.setSync(c.getInt(c.getColumnIndex("sincronizado")));
        if (c.getColumnIndex("idonserver") != -1) {
            form.setIdOnServer(c.getInt(c.getColumnIndex("idonserver")));
        }
        // The same column is read again here without the presence check, so productoproyectoid is
        // in practice required.
        form.setProyectoProductoId(c.getInt(c.getColumnIndex("productoproyectoid")));

        producto.setMandatory(c.getInt(c.getColumnIndex("mandatory")));
        if (c.getColumnIndex("mandatory_image") != -1) {
            producto.setMandatory_image(c.getInt(c.getColumnIndex("mandatory_image")));
        }
        if (c.getColumnIndex("fotos") != -1) {
            producto.setFotos(c.getInt(c.getColumnIndex("fotos")));
        }
        // Like mandatory just above, this column has no presence check, so every query that feeds
        // this method must select it.
        producto.setBooleanSelection(c.getString(c.getColumnIndex("selection_boolean")));

        form.setProducto(producto);

        return form;
    }

    /**
     * existForm checks the same four ids that update matches, so an existing answer is rewritten
     * and not duplicated.
     */
    public void addOrUpdateForm(Formulario form) {
        if (!existForm(form)) {
            addRow(form);
        } else {
            update(form);
        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails. idonserver is not written
     * here; update sets it later once it is nonzero.
     */
    public long addRow(Formulario form) {

        db = sqlHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("capturaid", form.getCapturaId());
        values.put("encuestaid", form.getIdEncuesta());

        values.put("metricaid", form.getProducto().getMetricaId());

        values.put("productoproyectoid", form.getProducto().getId());
        values.put("cantidad", form.getCantidad());
        values.put("imagen", form.getImagen());
        values.put("sincronizado", form.getSync());

        long id = db.insert(table, null, values);
        db.close(); // Closing database connection

        return id;
    }

    /**
     * Matches on capture, form product id and metric only, so rows for every encuestaid with that
     * combination are removed. The product key comes from getProyectoProductoId, while existForm
     * and update use getProducto().getId().
     */
    public void deleteRow(Formulario form) {

        db = sqlHelper.getWritableDatabase();

        String condition = "capturaid = " + form.getCapturaId() + " AND productoproyectoid = " + form.getProyectoProductoId() + " AND metricaid = " + form.getProducto().getMetricaId();

        db.delete(table, condition, null);

        db.close();
    }

    /**
     * Counts answers with the same capture, product, metric and survey ids, the same key set that
     * update matches.
     */
    public boolean existForm(Formulario form) {
        db = sqlHelper.getReadableDatabase();
        String query = "SELECT COUNT(*) from " + table + " WHERE " +
                "capturaid = " + form.getCapturaId() + " AND " +
                "productoproyectoid = " + form.getProducto().getId() + " AND " +
                "metricaid = " + form.getProducto().getMetricaId() + " AND " +
                "encuestaid = " + form.getIdEncuesta();
        Cursor c = db.rawQuery(query, null);
        // COUNT(*) always yields exactly one row, so the cursor needs no empty check before
        // getInt(0).
        c.moveToFirst();
        int exist = c.getInt(0);
        c.close();
        db.close();
        return (exist != 0);
    }

    /**
     * Loads one answer by its local id with every product column and every form column. Returns
     * null when no row matches, which includes the case where no producto row has the same id and
     * metricaid.
     */
    public Formulario getForm(int id) {
        db = sqlHelper.getReadableDatabase();

        // The form's columns come last, so its id, not the product's, is the one read as "id".
        String sql = "SELECT p.*, " + table + ".* FROM " + table +
                " INNER JOIN producto p ON " +
                " p.id = productoproyectoid" +
                " AND p.metricaid =" + table + ".metricaid" +
                " WHERE " + table + ".id = " + id;
        Log.d("getForm", sql);
        Formulario form = null;

        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.moveToFirst()) {
            form = getFormFromCursor(c);
        }
        c.close();
        db.close();
        return form;
    }

    /**
     * Lists the answers whose local capturaid equals captura. The capturaid in the result is the
     * capture's idonserver, so getCapturaId on a returned Formulario gives the server capture id,
     * not the value passed in. The inner joins drop answers that have no matching producto or
     * capturainfo row.
     */
    public ArrayList<Formulario> getFormsByCaptura(int captura) {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Formulario> forms = new ArrayList<Formulario>();

        // mandatory_image and fotos are not selected, so getFormFromCursor leaves those Producto
        // fields at their defaults.
        String sql = "SELECT f.id, c.idonserver as capturaid, f.metricaid,p.mandatory, cantidad, imagen, f.sincronizado, " +
                " marca, producto, f.productoproyectoid,p.datovalido, f.idonserver, p.product_image, p.option, p.option_dsc, p.selection_boolean" +
                " FROM " + table + " f " +
                " JOIN producto p ON  p.id = productoproyectoid" +
                " JOIN capturainfo c ON c.capturainfoid = f.capturaid" +
                " WHERE f.capturaid = " + captura +
                " AND f.metricaid = p.metricaid";
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                Formulario form = getFormFromCursor(c);

                forms.add(form);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return forms;
    }


    /**
     * Uses the same columns and joins as getFormsByCaptura, but over all captures and keeping only
     * answers whose sincronizado is 0. No matching rows give an empty list.
     */
    public ArrayList<Formulario> getUnSincronizedForms() {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Formulario> forms = new ArrayList<Formulario>();

        String sql = "SELECT f.id, c.idonserver as capturaid, f.metricaid,p.mandatory, cantidad, imagen, f.sincronizado, " +
                " marca, producto, f.productoproyectoid,p.datovalido, f.idonserver, p.product_image, p.option, p.option_dsc, p.selection_boolean" +
                " FROM " + table + " f " +
                " JOIN producto p ON  p.id = productoproyectoid" +
                " JOIN capturainfo c ON c.capturainfoid = f.capturaid" +
                " WHERE f.sincronizado= 0" +
                " AND f.metricaid = p.metricaid";
        Log.d("getUnSincronizedForms", sql);
        Formulario form = null;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                form = getFormFromCursor(c);
                forms.add(form);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return forms;
    }

    /**
     * Same as the unsynchronised query, restricted to one local capturainfoid. It also returns
     * the form's encuestaid.
     */
    public ArrayList<Formulario> getUnSincronizedFormsOfCapt(int capturaInfoId) {
        db = sqlHelper.getReadableDatabase();
        ArrayList<Formulario> forms = new ArrayList<Formulario>();

        // getFormFromCursor reads neither capturainfoid nor encuestaid. Of the capture ids, only
        // the aliased server id reaches the Formulario.
        String sql = "SELECT f.id, c.capturainfoid, c.idonserver as capturaid, f.encuestaid, f.metricaid,p.mandatory, cantidad, imagen, f.sincronizado, " +
                " marca, producto, f.productoproyectoid,p.datovalido, f.idonserver, p.product_image, p.option, p.option_dsc, p.selection_boolean" +
                " FROM " + table + " f " +
                " JOIN producto p ON  p.id = productoproyectoid" +
                " JOIN capturainfo c ON c.capturainfoid = f.capturaid" +
                " WHERE f.sincronizado= 0 " +
                " AND f.metricaid = p.metricaid" +
                " AND c.capturainfoid  = " + capturaInfoId;

        Log.d("getUnSincdFormsOfCapt", sql);
        Formulario form = null;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                form = getFormFromCursor(c);
                forms.add(form);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return forms;
    }


    /**
     * Rewrites the answer matching the four ids that existForm checks and returns the number of
     * rows changed. cantidad, idonserver and imagen are written only when non-null, nonzero or
     * non-empty, so blanks leave the stored values in place. For example, a form with sync 1, no
     * cantidad and idonserver 0 changes only sincronizado.
     */
    public long update(Formulario form) {
        db = sqlHelper.getWritableDatabase();
        String whereClause =
                "capturaid = ?" + " AND " +
                        "productoproyectoid = ?" + " AND " +
                        "metricaid = ?" + " AND " +
                        "encuestaid = ?";
        // The arguments follow the order of the four placeholders in whereClause.
        String[] whereArgs = {
                String.valueOf(form.getCapturaId()),
                String.valueOf(form.getProducto().getId()),
                String.valueOf(form.getProducto().getMetricaId()),//metrica
                String.valueOf(form.getIdEncuesta())
        };
        ContentValues values = new ContentValues();
        if (form.getCantidad() != null) values.put("cantidad", form.getCantidad());
        if (form.getIdOnServer() != 0) values.put("idonserver", form.getIdOnServer());
        if (form.getImagen() != null && !TextUtils.isEmpty(form.getImagen())) values.put("imagen", form.getImagen());
        // sincronizado is written on every call, so it can be set back to 0.
        values.put("sincronizado", form.getSync());
        long affected = db.update(table, values, whereClause, whereArgs);
        db.close();
        return affected;
    }

}
