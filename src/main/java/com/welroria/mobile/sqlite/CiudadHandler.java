package com.welroria.mobile.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welroria.mobile.vo.Ciudad;

import java.util.ArrayList;

/**
 * CiudadHandler
 * Clase Handler para acceder a los datos que contiene el Objeto Ciudad
 */

public class CiudadHandler {

	private static String TAG = CiudadHandler.class.getSimpleName();
	private SQLiteHelper sqlHelper;
	/**
	 * Every method assigns this field and closes it before returning, so no database stays open
	 * between calls.
	 */
	private SQLiteDatabase db;

	public CiudadHandler(Context context) {
		sqlHelper = new SQLiteHelper(context);
	}

	/**
	 * Método para obtener una ciudad por su descripción
	 *
	 * @param desc descripción de la ciudad
	 * @return la ciudad encontrada, o una ciudad vacía si no existe
	 */
	public Ciudad getCiudadByDesc(String desc) {
		db = sqlHelper.getReadableDatabase();

		String[] projection = {
				"*"
		};
		String selection = DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION + " = ?";
		String[] selectionArgs = {desc};
		Cursor c = db.query(DatabaseContract.TableCity.NAME, projection, selection, selectionArgs, null, null, null);
		// When nothing matches, this Ciudad is returned with no setter called rather than null, so
		// callers have to check its fields to detect a missing city.
		Ciudad Ciudad = new Ciudad();

		// Only the first matching row is read. If several cities share a description, the one
		// returned depends on row order, because the query has no ORDER BY.
		if (c.moveToFirst()) {
			Ciudad.setId(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ID)));
			Ciudad.setEstadoid(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID)));
			Ciudad.setDesc(c.getString(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION)));
		}

		c.close();
		db.close();

		return Ciudad;
	}

	/**
	 * Obtener una ciudad por Id
	 *
	 * @param ciudadId id de la ciudad
	 * @return la ciudad encontrada, o una ciudad vacía si no existe
	 */
	public Ciudad getCiudadById(int ciudadId) {
		db = sqlHelper.getReadableDatabase();

		String[] projection = {
				"*"
		};
		String selection = DatabaseContract.TableCity.COLUMN_NAME_ID + " = ?";
		String[] selectionArgs = {String.valueOf(ciudadId)};
		Cursor c = db.query(DatabaseContract.TableCity.NAME, projection, selection, selectionArgs, null, null, null);
		Ciudad ciudad = new Ciudad();

		if (c.moveToFirst()) {
			ciudad.setId(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ID)));
			ciudad.setEstadoid(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID)));
			ciudad.setDesc(c.getString(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION)));
		}

		c.close();
		db.close();

		return ciudad;
	}

	/**
	 * Obtener todas las ciudades guardadas
	 *
	 * @return lista de ciudades
	 */
	public ArrayList<Ciudad> getCiudades() {
		db = sqlHelper.getReadableDatabase();

		String[] projection = {
				"*"
		};
		Cursor c = db.query(DatabaseContract.TableCity.NAME, projection, null, null, null, null, null);

		ArrayList<Ciudad> ciudadArrayList = new ArrayList<>();
		// moveToFirst returns false when there are no rows, so the loop is skipped and an empty
		// list is returned.
		if (c.moveToFirst()) {
			do {
				Ciudad ciudad = new Ciudad();
				ciudad.setId(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ID)));
				ciudad.setEstadoid(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID)));
				ciudad.setDesc(c.getString(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION)));
				ciudadArrayList.add(ciudad);
			}
			while (c.moveToNext());
		}

		c.close();
		db.close();

		return ciudadArrayList;
	}


	/**
	 * Obtener todas las ciudades de un estado
	 *
	 * @param estadoId id del estado
	 * @return lista de ciudades del estado
	 */
	public ArrayList<Ciudad> getCiudadesFromEstado(int estadoId) {
		db = sqlHelper.getReadableDatabase();

		String[] projection = {
				"*"
		};
		String selection = DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID + " = ?";
		String[] selectionArgs = {String.valueOf(estadoId)};
		Cursor c = db.query(DatabaseContract.TableCity.NAME, projection, selection, selectionArgs, null, null, null);

		ArrayList<Ciudad> ciudadArrayList = new ArrayList<>();
		// An estadoId with no cities gives an empty list, not null.
		if (c.moveToFirst()) {
			do {
				Ciudad ciudad = new Ciudad();
				ciudad.setId(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ID)));
				ciudad.setEstadoid(c.getInt(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID)));
				ciudad.setDesc(c.getString(c.getColumnIndex(DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION)));
				ciudadArrayList.add(ciudad);
			}
			while (c.moveToNext());
		}

		c.close();
		db.close();

		return ciudadArrayList;
	}


	/**
	 * Metodo para insertar varios registros de ciudades
	 *
	 * @param ciudades ciudades a insertar
	 */
	public void insertAllCiudad(ArrayList<Ciudad> ciudades) {

		db = sqlHelper.getWritableDatabase();
		// Every row joins this one transaction, so no insert is committed until
		// setTransactionSuccessful and endTransaction run after the last row.
		db.beginTransactionNonExclusive(); // This is important to start a transaction

		// The statement is compiled once and reused for every row; clearBindings after each
		// execute resets all three parameters before the next row binds.
		SQLiteStatement stmt = db.compileStatement(
				"INSERT INTO " + DatabaseContract.TableCity.NAME + " ( "
						+ DatabaseContract.TableCity.COLUMN_NAME_ID + ", "
						+ DatabaseContract.TableCity.COLUMN_NAME_ESTADO_ID + ", "
						+ DatabaseContract.TableCity.COLUMN_NAME_DESCRIPTION + " ) "
						+ "VALUES ( ?, ? ,? )");

		// An empty list still opens and commits a transaction that holds no inserts.
		int count = ciudades.size();
		try {
			for (int i = 0; i < count; i++) {
				Ciudad ciudad = ciudades.get(i);
				// Both ids are bound as text by concatenating them with an empty string.
				stmt.bindString(1, "" + ciudad.getId());
				stmt.bindString(2, "" + ciudad.getEstadoid());
				// bindString does not accept null, so every Ciudad in the list needs a non-null
				// description.
				stmt.bindString(3, ciudad.getDesc());
				stmt.execute();
				stmt.clearBindings();
			}

			db.setTransactionSuccessful(); // Mark the transaction as successful
		} finally {
			// A failed row rolls the whole list back and still frees the statement and database.
			stmt.close();
			db.endTransaction(); // Commit the transaction
			db.close();
		}
	}

}
