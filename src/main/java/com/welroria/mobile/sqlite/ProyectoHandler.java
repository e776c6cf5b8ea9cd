/*
 * Stores projects in the proyecto table and reads them back as Proyecto objects. Each method
 * builds its query in shared fields, which resetArguments clears first, and runs it on the
 * database it opens into the db field. insertAllProyectos checks each id with exists before
 * inserting, so a project already stored is left unchanged rather than overwritten. getProyecto
 * looks up one project by id and getProyectos lists them.
 */
package com.welroria.mobile.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welroria.mobile.vo.Proyecto;

import java.util.ArrayList;

public class ProyectoHandler {

    private static String TAG = ProyectoHandler.class.getSimpleName();

    private SQLiteDatabase db;

    private String table = "proyecto";

    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;

    private SQLiteHelper sqlHelper;

    public ProyectoHandler(Context context) {
        sqlHelper = new SQLiteHelper(context);
    }

    /**
     * Counts the rows with this id and returns true for one or more. It does not close db, because
     * insertAllProyectos calls it between beginning and ending its transaction.
     */
    boolean exists(int proyectoId){

        resetArguments();

        this.columns = new String[]{"id"};
        this.selection = "id = ?";
        this.selectionArgs = new String[]{String.valueOf(proyectoId)};

        db = sqlHelper.getReadableDatabase();
        // The last three arguments fill the groupBy, having and orderBy slots. All three are null
        // after resetArguments, so the query has no grouping, having or ordering.
        Cursor cursor = db.query(table, this.columns,this.selection, this.selectionArgs, this.sortOrder, this.groupBy, this.having);

        int resultsCount = cursor.getCount();
        cursor.close();

        return resultsCount != 0;
    }

    /**
     * Returns null when no row has this id; if several rows matched, the loop keeps the last one.
     * A row whose read throws NullPointerException is skipped with a stack trace, keeping the
     * earlier value. Because the method is synchronized, concurrent calls of it on one instance do
     * not interleave their use of the query fields.
     */
    public synchronized Proyecto getProyecto(int proyectoId) {
        resetArguments();

        columns = new String[]{"*"};
        selection = "id = ?";
        selectionArgs = new String[]{String.valueOf(proyectoId)};

        db = sqlHelper.getReadableDatabase();

        Proyecto proyectoQueried = null;

        Cursor cursor = db.query(table, columns, selection,
                selectionArgs, sortOrder, groupBy, having);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String proyectoString = cursor.getString(cursor.getColumnIndex("proyecto_dsc"));
                        String vigencia = cursor.getString(cursor.getColumnIndex("vigencia"));
                        int notas = cursor.getInt(cursor.getColumnIndex("notas"));
                        proyectoQueried = new Proyecto(id, proyectoString, vigencia, notas);

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();

        return proyectoQueried;
    }

    public ArrayList<Proyecto> getProyectos() {

        resetArguments();
        ArrayList<Proyecto> proyectoList = new ArrayList<>();

        columns = new String[]{"*"};

        // Used as a WHERE clause, a bare id keeps only rows whose id is neither NULL nor 0, so a
        // project stored with id 0 is not listed.
        selection = "id";

        db = sqlHelper.getReadableDatabase();

        Cursor cursor = db.query(table, columns, selection,
                selectionArgs, sortOrder, groupBy, having);

        // notas is not read here, so list entries keep Proyecto's default for it.
        if (cursor.moveToFirst()) {
            do {
                Proyecto proyecto = new Proyecto();
                proyecto.proyectoid = cursor.getInt(cursor.getColumnIndex("id"));
                proyecto.proyectodsc = cursor.getString(cursor.getColumnIndex("proyecto_dsc"));
                proyecto.vigencia = cursor.getString(cursor.getColumnIndex("vigencia"));
                proyectoList.add(proyecto);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return proyectoList;
    }

    public void insertAllProyectos(ArrayList<Proyecto> proyectoArray) {

        db = sqlHelper.getWritableDatabase();


        db.beginTransactionNonExclusive();

        String sqlInsert = "INSERT INTO proyecto ( " +
                "id" +
                ",proyecto_dsc" +
                ",vigencia" +
                ",notas" +
                ")" +
                " VALUES ( ? , ? , ? , ? )";

        SQLiteStatement stmt = db.compileStatement(sqlInsert);

        int proyectoCount = proyectoArray.size();
        try {
            for (int i = 0; i < proyectoCount; i++) {

                Proyecto proyecto = proyectoArray.get(i);
                // Existing ids are skipped, so loading the same list again inserts only new
                // projects. bindString rejects null, so proyectodsc and vigencia must be set on
                // each new project.
                if (!exists(proyecto.proyectoid)) {
                    stmt.bindString(1, "" + proyecto.proyectoid);
                    stmt.bindString(2, proyecto.proyectodsc);
                    stmt.bindString(3, proyecto.vigencia);
                    stmt.bindString(4, "" + proyecto.notas);
                    stmt.execute();
                    stmt.clearBindings();
                }

            }

            // If any insert throws, this line is not reached and endTransaction rolls back every
            // insert of this call. The statement and the database are closed either way.
            db.setTransactionSuccessful();
        } finally {
            stmt.close();
            db.endTransaction();
            db.close();
        }

    }


    /**
     * Also sets table back to "proyecto", so each query starts from that table with no columns,
     * filter, grouping or ordering.
     */
    public void resetArguments() {
        table = "proyecto";

        columns = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        groupBy = null;
        having = null;
    }
}
