/*
 * Stores products in the producto table from the forms nested in each Metrica. addProducts and
 * update both walk every Formulario of every Metrica and write its Producto: addProducts through
 * one precompiled INSERT OR REPLACE of thirteen columns, update through addProducto with nine.
 * Each of the two opens a writable database, does its writes in a single transaction and closes
 * it. updateProduct changes one column of one row by id. The db field is shared, and addProducto
 * writes through whatever database was last opened into it.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Producto;

import java.util.ArrayList;
import java.util.Iterator;

public class ProductoHandler {

    private static String TAG = "ProductoHandler";
    private static String COMMA = ", ";

    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase db;

    private String table = "producto";

    public ProductoHandler(Context context) {
        sqLiteHelper = new SQLiteHelper(context);
    }


    /**
     * Requires db to be open already; update opens it and calls this inside its transaction.
     * CONFLICT_REPLACE deletes a row that clashes on a unique key and inserts this one, so a
     * repeated product id overwrites the row instead of failing. Columns not put here, such as
     * product_image, are not carried over from the replaced row.
     */
    public void addProducto(Producto product){
        Log.d(TAG, "debe de entrar aqui");
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", product.getId());
        contentValues.put("metricaid", product.getMetricaId());
        contentValues.put("marca", product.getMarca());
        contentValues.put("producto", product.getProducto());
        contentValues.put("option", product.getOption());
        contentValues.put("option_dsc", product.getOptionDsc());
        contentValues.put("datovalido", product.getDatoValido());
        contentValues.put("mandatory", product.getMandatory());
        contentValues.put("proyecto_id", product.getProyectoId());
        db.insertWithOnConflict(table, null, contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);

    }

    public void addProducts(ArrayList<Metrica> productos) {

        db = sqLiteHelper.getWritableDatabase();
        db.beginTransaction();

        // The thirteen placeholders pair by position with the thirteen values bound below, so
        // adding a column means changing the column list, the ? list and the bind array together.
        String sqlInsert = "INSERT OR REPLACE INTO " + table + "(" +
                "id" + COMMA +
                "metricaid" + COMMA +
                "marca" + COMMA +
                "producto" + COMMA +
                "datovalido" + COMMA +
                "mandatory" + COMMA +
                "proyecto_id" + COMMA +
                "product_image" + COMMA +
                "option" + COMMA +
                "option_dsc" + COMMA +
                "selection_boolean" + COMMA +
                "mandatory_image"
                + COMMA +
                "fotos" +")" +
                " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";

        SQLiteStatement statement = db.compileStatement(sqlInsert);

        try {
            for (Metrica metrica: productos) {
                for (Formulario formulario: metrica.getlForms()) {

                    Producto prod = formulario.getProducto();

                    Log.d(TAG, "String.valueOf(prod.getMandatory_image())" +
                            String.valueOf(prod.getMandatory_image()));
                    Log.d(TAG, "String.valueOf(prod.FOTOS())" +
                            String.valueOf(prod.getFotos()));

                    // Every value is bound as text: numeric getters go through String.valueOf, so
                    // an id of 7 is stored as "7". Each entry goes through bindString, which
                    // rejects null, so string getters such as getMarca must return a value.
                    statement.bindAllArgsAsStrings(new String[]{
                            String.valueOf(prod.getId()),
                            String.valueOf(prod.getMetricaId()),
                            prod.getMarca(),
                            prod.getProducto(),
                            prod.getDatoValido(),
                            String.valueOf(prod.getMandatory()),
                            String.valueOf(prod.getProyectoId()),
                            prod.getImage(),
                            String.valueOf(prod.getOption()),
                            prod.getOptionDsc(),
                            prod.getBooleanSelection(),
                            String.valueOf(prod.getMandatory_image()),
                            String.valueOf(prod.getFotos())
                    });
                    statement.execute();
                    // Clears the parameters before the compiled statement is reused for the next
                    // form.
                    statement.clearBindings();

                }

            }
            // Reached only when every form was written; if an execute throws, endTransaction in
            // the finally rolls back the whole batch and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    public void update(ArrayList<Metrica> metricas){

        db = sqLiteHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (Metrica metrica: metricas) {
                for (Formulario formulario: metrica.getlForms()) {
                    addProducto(formulario.getProducto());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public void updateProduct(int productoId, String columnaCampo, String valor){
        db = sqLiteHelper.getWritableDatabase();

        ContentValues data = new ContentValues();
            data.put(columnaCampo, valor);

        String[] args = new String[] {String.valueOf(productoId)};

        // Only the row whose id equals productoId changes. columnaCampo is used as the column name
        // and valor is stored as text; when no row matches, nothing is updated.
        db.update(table,data,"id = ?",args);

        db.close();
    }

}
