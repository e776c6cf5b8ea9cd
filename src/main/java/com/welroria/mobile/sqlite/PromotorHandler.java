/*
 * Keeps promoter-to-store assignments in the promoter table. insertAllPromotores loads them in one
 * transaction, deleteRecords empties the table, and three readers map rows back into Promotor
 * objects. Each method opens a database from the helper into the shared db field and closes it
 * before returning, so one instance is not meant for overlapping calls. getPromotorTiendas returns
 * one user's stores ordered by orden, selectAllPromotores returns one row per user ordered by
 * name, and getPromotor returns every row with only the user and check fields filled.
 */
package com.welroria.mobile.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welroria.mobile.vo.Promotor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PromotorHandler {

    private static String TAG = PromotorHandler.class.getSimpleName();
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase db;

    private String table = "promoter";
    /**
     * Query parts kept as fields. selectAllPromotores passes selection and selectionArgs from
     * here, so it uses whatever values they hold at that moment; resetArguments sets all six back
     * to null.
     */
    private String[] columns = null;
    private String selection = null;
    private String[] selectionArgs = null;
    private String sortOrder = null;
    private String groupBy = null;
    private String having = null;


    public PromotorHandler(Context context) {
        sqLiteHelper = new SQLiteHelper(context);
    }

    private void resetArguments() {
        columns = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        groupBy = null;
        having = null;
    }

    public void deleteRecords(){
        db = sqLiteHelper.getWritableDatabase();
        selectionArgs = new String[]{};
        // The condition matches every row with a non-null id, so this clears the table. The empty
        // argument array fits a clause that has no ? placeholders.
        db.delete("promoter"," id IS NOT NULL",selectionArgs);
        db.close();
    }

    /**
     * Reads every promoter row in the order the table returns it, without sorting. Only id,
     * usuarioid, tiendaid, checkin, checkout, usuario and usuarionombre are copied, so store,
     * address, dates and orden keep Promotor's defaults.
     */
    public ArrayList<Promotor> getPromotor() {

        db = sqLiteHelper.getReadableDatabase();

        String[] columns = {"*"};

        Cursor cursor = db.query("promoter", columns, null, null, null, null, null);

        ArrayList<Promotor> promotresquery = new ArrayList<>();

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list
        // comes back.
        if (cursor.moveToFirst()) {
            do {

                Promotor updatePromotor = new Promotor();

                updatePromotor.id = cursor.getInt(cursor.getColumnIndex("id"));
                updatePromotor.usuarioid=cursor.getInt(cursor.getColumnIndex("usuarioid"));
                updatePromotor.tiendaid=cursor.getInt(cursor.getColumnIndex("tiendaid"));
                updatePromotor.checkin=cursor.getInt(cursor.getColumnIndex("checkin"));
                updatePromotor.checkout=cursor.getInt(cursor.getColumnIndex("checkout"));
                updatePromotor.usuario=cursor.getString(cursor.getColumnIndex("usuario"));
                updatePromotor.usuarionombre=cursor.getString(cursor.getColumnIndex("usuarionombre"));

                promotresquery.add(updatePromotor);

            } while (cursor.moveToNext());

        }

        cursor.close();
        db.close();
        return promotresquery;

    }

    public ArrayList<Promotor> getPromotorTiendas(int usuarioId){

        this.db = sqLiteHelper.getReadableDatabase();
        columns = new String[]{"*"};
        groupBy = "name, done";
        ArrayList<Promotor> promotresquery = new ArrayList<Promotor>();
        // A usuarioId of 0 returns an empty list before any query runs, after closing the database
        // that was just opened.
        if(usuarioId==0){
            db.close();
            return promotresquery;
        }
        // usuarioId is an int concatenated into the SQL; for example, 15 gives "SELECT * FROM
        // promoter WHERE usuarioid = 15".
        String query = "SELECT * FROM "+table+" WHERE usuarioid = "+usuarioId;

        Log.d("query", query);

        Cursor cursor = db.rawQuery(query,null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    Promotor updatePromotor = new Promotor();

                    updatePromotor.id = cursor.getInt(cursor.getColumnIndex("id"));
                    updatePromotor.usuarioid=cursor.getInt(cursor.getColumnIndex("usuarioid"));
                    updatePromotor.tiendaid=cursor.getInt(cursor.getColumnIndex("tiendaid"));
                    updatePromotor.checkin=cursor.getInt(cursor.getColumnIndex("checkin"));
                    updatePromotor.checkout=cursor.getInt(cursor.getColumnIndex("checkout"));
                    updatePromotor.usuario=cursor.getString(cursor.getColumnIndex("usuario"));
                    updatePromotor.usuarionombre=cursor.getString(cursor.getColumnIndex("usuarionombre"));
                    updatePromotor.tienda=cursor.getString(cursor.getColumnIndex("tienda"));
                    updatePromotor.direccion=cursor.getString(cursor.getColumnIndex("direccion"));
                    updatePromotor.capturaid=cursor.getInt(cursor.getColumnIndex("capturaid"));
                    updatePromotor.fechainicial=cursor.getString(cursor.getColumnIndex("fechainicial"));
                    updatePromotor.fechafin=cursor.getString(cursor.getColumnIndex("fechafin"));
                    updatePromotor.orden=cursor.getInt(cursor.getColumnIndex("orden"));

                    promotresquery.add(updatePromotor);

                } while (cursor.moveToNext());


                // Sorts ascending by orden: rows with orden 3, 1, 2 come out as 1, 2, 3.
                // Collections.sort is stable, so rows with equal orden keep the order the cursor
                // gave them. Sorting runs only when at least one row was read.
                Collections.sort(promotresquery, new Comparator<Promotor>() {

                    @Override
                    public int compare(Promotor lhs, Promotor rhs) {
                        if (lhs.getOrden() > rhs.getOrden()){
                            return 1;
                        }else{
                            if(lhs.getOrden() < rhs.getOrden()){
                                return -1;
                            }else{
                                return 0;
                            }
                        }
                    }
                });

            }

            cursor.close();

        }

        db.close();
        return promotresquery;

    }


    /**
     * Inserts every promotor in one non-exclusive transaction, reusing a single compiled
     * statement. id is not in the column list, so no id value is supplied.
     */
    public void insertAllPromotores(ArrayList<Promotor> promotoresArray) {

        db = sqLiteHelper.getWritableDatabase();
        db.beginTransactionNonExclusive();

        String sqlInsert = "INSERT INTO promoter ( "+
                "usuarioid" +
                ",tiendaid" +
                ",checkin" +
                ",checkout" +
                ",usuario" +
                ",usuarionombre" +
                ",tienda" +
                ",direccion" +
                ",capturaid" +
                ",fechainicial" +
                ",fechafin" +
                ",orden" +
                ")" +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteStatement stmt = db.compileStatement(sqlInsert);

        int promotoresCount = promotoresArray.size();
        for (int i = 0; i < promotoresCount; i++) {

            Promotor promotor = promotoresArray.get(i);

            Log.d(TAG, "promotor.nombre"+promotor.capturaid);
            Log.d(TAG, "promotor.nombre"+promotor.capturaid);
            Log.d(TAG, "promotor.nombre"+promotor.orden);
            // Values are bound as text built by string concatenation. A null usuario or tienda is
            // therefore stored as the literal text "null", not SQL NULL, and a number such as
            // orden 4 becomes "4".
            stmt.bindString(1, ""+promotor.usuarioid);
            stmt.bindString(2, ""+promotor.tiendaid);
            stmt.bindString(3, ""+promotor.checkin);
            stmt.bindString(4, ""+promotor.checkout);
            stmt.bindString(5, ""+promotor.usuario);
            stmt.bindString(6, ""+promotor.usuarionombre);
            stmt.bindString(7, ""+promotor.tienda);
            stmt.bindString(8, ""+promotor.direccion);
            stmt.bindString(9, ""+promotor.capturaid);
            stmt.bindString(10, ""+promotor.fechainicial);
            stmt.bindString(11, ""+promotor.fechafin);
            stmt.bindString(12, ""+promotor.orden);

            // A constraint violation is logged and only that row is lost. The loop carries on, and
            // the transaction is still marked successful below.
            try{
                stmt.execute();
            }catch (SQLiteConstraintException ex){
                Log.e("promotor error",promotor.id +":" +promotor.usuarioid+":" +promotor.tiendaid+":" +promotor.checkin+":" +promotor.checkout);
                Log.d(TAG,"promotor message" + ex.getMessage());
            }

            stmt.clearBindings();
        }

        // Commits every insert that did not hit a constraint.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();

    }

    /**
     * Lists one row per usuarioid, sorted by usuarionombre. With GROUP BY and no aggregate, SQLite
     * takes id, tiendaid and the check fields from one of that user's rows, and the query does not
     * choose which one.
     */
    public ArrayList<Promotor> selectAllPromotores(){

        this.db = sqLiteHelper.getReadableDatabase();
        groupBy = "usuarioid";
        columns = new String[]{"*"};
        ArrayList<Promotor> promotresquery = new ArrayList<Promotor>();
        String query = "SELECT * FROM "+table+groupBy;
        Log.d("query", query);

        String sortOrder = "usuarionombre";
        // The arguments follow the order table, columns, selection, args, groupBy, having,
        // orderBy. selection and selectionArgs come from the fields, and the local sortOrder is
        // the one used here.
        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {

                    Promotor updatePromotor = new Promotor();

                    updatePromotor.id = cursor.getInt(cursor.getColumnIndex("id"));
                    updatePromotor.usuarioid=cursor.getInt(cursor.getColumnIndex("usuarioid"));
                    updatePromotor.tiendaid=cursor.getInt(cursor.getColumnIndex("tiendaid"));
                    updatePromotor.checkin=cursor.getInt(cursor.getColumnIndex("checkin"));
                    updatePromotor.checkout=cursor.getInt(cursor.getColumnIndex("checkout"));
                    updatePromotor.usuario=cursor.getString(cursor.getColumnIndex("usuario"));
                    updatePromotor.usuarionombre=cursor.getString(cursor.getColumnIndex("usuarionombre"));


                    promotresquery.add(updatePromotor);

                } while (cursor.moveToNext());

            }

            cursor.close();

        }

        db.close();
        return promotresquery;
    }


}
