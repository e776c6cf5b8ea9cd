/*
 * Stores store visit schedules in the "calendar" table, one row per id, with a text column for
 * each weekday. addAllTienda opens one writable handle and one transaction and calls addTienda for
 * each entry. addTienda writes through that shared db field and does not open anything itself.
 * getTiendas opens its own handle and lists the stores scheduled on a given day.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welroria.mobile.vo.Calendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarHandler {

    private static String TAG = CalendarHandler.class.getSimpleName();
    private SQLiteHelper sqLiteHelper;
    private SQLiteDatabase db;
    private String table = "calendar";
    private String[] columns   = null;
    private String selection   = null;
    private String[] selectionArgs = null;
    private String sortOrder   = null;
    private String groupBy     = null;
    private String having      = null;
    private Context context;

    public CalendarHandler(Context context){
        this.sqLiteHelper = new SQLiteHelper(context);
        this.context = context;
    }

    private void resetArguments(){
        this.columns = null;
        this.selection = null;
        this.selectionArgs = null;
        this.sortOrder = null;
        this.groupBy = null;
        this.having = null;
    }

    /**
     * All entries commit together or none do; an empty array commits an empty transaction, and a
     * null array throws before anything is written.
     */
    public void addAllTienda(Calendar[] calendars){
        db = sqLiteHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Calendar cal: calendars) {
                addTienda(cal);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Needs db already open for writing, as addAllTienda arranges; it does not open or close the
     * handle itself.
     */
    public long addTienda(Calendar calendar){
        resetArguments();
        ContentValues values = new ContentValues();
        values.put("id",calendar.getCalendarusuarioproyectotiendaid());
        // Null fields are left out of the row rather than written as NULL.
        if(calendar.getCalle()!=null){
            values.put("calle", calendar.getCalle());
        }
        if(calendar.getColonia()!=null){
            values.put("colonia", calendar.getColonia());
        }
        if(calendar.getSucursal()!=null){
            values.put("sucursal", calendar.getSucursal());
        }
        if(calendar.getLunes()!=null){
            values.put("lunes", calendar.getLunes());
        }
        if(calendar.getMartes()!=null){
            values.put("martes", calendar.getMartes());
        }
        if(calendar.getMiercoles()!=null){
            values.put("miercoles", calendar.getMiercoles());
        }
        if(calendar.getJueves()!=null){
            values.put("jueves", calendar.getJueves());
        }
        if(calendar.getViernes()!=null){
            values.put("viernes", calendar.getViernes());
        }
        if(calendar.getSabado()!=null){
            values.put("sabado", calendar.getSabado());
        }
        if(calendar.getDomingo()!=null){
            values.put("domingo", calendar.getDomingo());
        }
        Log.d(TAG,"values"+values);
        // CONFLICT_REPLACE deletes an existing row with the same id and inserts the new one. Any
        // column left out above therefore takes its default, not the old value.
        return db.insertWithOnConflict(table, null, values,SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * day must be one of the seven lowercase column names. Any other string adds no WHERE or ORDER
     * BY, so every row comes back in table order.
     */
    public Calendar[] getTiendas(String day){
        db = sqLiteHelper.getReadableDatabase();
        List<Calendar> calendarList = new ArrayList<>();
        String query = "SELECT * FROM "+table+" t ";
        switch (day){
            // A store appears only if that day's column is neither NULL nor empty. Rows sort by
            // that column as text, so "09:00" comes before "10:30".
            case "lunes": query+= " WHERE lunes IS NOT NULL  AND  lunes !=  '' ORDER BY lunes ASC"; break;
            case "martes": query+= " WHERE martes IS NOT NULL  AND  martes !=  '' ORDER BY martes ASC"; break;
            case "miercoles": query+= " WHERE miercoles IS NOT NULL  AND  miercoles !=  '' ORDER BY miercoles ASC"; break;
            case "jueves": query+= " WHERE jueves IS NOT NULL  AND  jueves !=  '' ORDER BY jueves ASC"; break;
            case "viernes": query+= " WHERE viernes IS NOT NULL  AND  viernes !=  '' ORDER BY viernes ASC"; break;
            case "sabado": query+= " WHERE sabado IS NOT NULL  AND  sabado !=  '' ORDER BY sabado ASC"; break;
            case "domingo": query+= " WHERE domingo IS NOT NULL  AND  domingo !=  '' ORDER BY domingo ASC"; break;
        }
        Log.d(TAG,"query de la tienda lunes"+query);
        Cursor cursor = db.rawQuery(query, null);
        // An empty table or no match leaves calendarList empty, and the result is a zero-length
        // array, not null.
        if(cursor != null){
            if(cursor.moveToFirst()){
                do{
                    Calendar calendar = new Calendar(
                            cursor.getString(cursor.getColumnIndex("sucursal")),
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("lunes")),
                            cursor.getString(cursor.getColumnIndex("martes")),
                            cursor.getString(cursor.getColumnIndex("miercoles")),
                            cursor.getString(cursor.getColumnIndex("jueves")),
                            cursor.getString(cursor.getColumnIndex("viernes")),
                            cursor.getString(cursor.getColumnIndex("sabado")),
                            cursor.getString(cursor.getColumnIndex("domingo")),
                            cursor.getString(cursor.getColumnIndex("colonia"))
                    );
                    calendarList.add(calendar);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        db.close();
        Log.d(TAG,"tamaño de calendar"+calendarList.size());
        return calendarList.toArray(new Calendar[calendarList.size()]);
    }

}
