/*
 * Keeps the local SQLite "tienda" table of points of sale in step with Pdv objects, mapping each
 * row to a Pdv through getPdvFromCursor and each Pdv back to ContentValues for inserts and
 * updates. The query pieces and the db handle are instance fields shared by all methods, so each
 * method first calls resetArguments and then fills only the pieces it needs. Most methods open the
 * database and close it before returning. getTiendaByIdWithOutConecton is the exception: it reuses
 * whatever db is already open, which lets addAllTienda look up rows inside its own transaction. In
 * the write paths, zero numbers, null strings and the string "0" count as "no value" and leave the
 * column out.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welroria.mobile.vo.Pdv;
import com.welroria.mobile.vo.Proyecto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PdvHandler {

	/**
	 * Name of the table every query and write in this class targets.
	 */
	private String table = "tienda";
	/**
	 * Handle reassigned by each method; getTiendaByIdWithOutConecton relies on it still pointing
	 * at the connection its caller opened.
	 */
	private SQLiteDatabase db;
	private static String TAG = "PdvHandler";
	/**
	 * Query pieces for SQLiteDatabase.query, kept as fields and shared across calls, so a stale
	 * value from an earlier call leaks into the next query unless resetArguments runs first.
	 */
	private String[] columns = null;
	private String selection = null;
	private String[] selectionArgs = null;
	private String sortOrder = null;
	private String groupBy = null;
	private String having = null;
	private SQLiteHelper sqLiteHelper;
	private Context context;

	public PdvHandler(Context context) {
		sqLiteHelper = new SQLiteHelper(context);
		this.context = context;
	}

	/**
	 * Builds a Pdv from the row the cursor currently points at, so the caller must have moved the
	 * cursor onto a valid row. Each call also runs a separate ProyectoHandler lookup, so mapping N
	 * rows costs N extra project queries.
	 */
	private Pdv getPdvFromCursor(Cursor c) {
		Pdv pdv = new Pdv();

		int formatoid = c.getInt(c.getColumnIndex("formatoid"));
		int ciudad = c.getInt(c.getColumnIndex("ciudad"));
		int region = c.getInt(c.getColumnIndex("region"));
		int estado = c.getInt(c.getColumnIndex("estadoid"));
		int canal = c.getInt(c.getColumnIndex("canal"));
		String name_tienda = c.getString(c.getColumnIndex("name"));

		pdv.setId(c.getInt(c.getColumnIndex("id")));
		pdv.setIdOnServer(c.getInt(c.getColumnIndex("idonserver")));
		// Only sets the name when the column is non-null, leaving Pdv's own default otherwise.
		if (name_tienda != null)
			pdv.setTienda(name_tienda);
		pdv.setCanalId(canal);
		pdv.setFormatoId(formatoid);
		pdv.setCiudadId(ciudad);
		pdv.setRegionId(region);
		pdv.setEstadoId(estado);
		pdv.setNdeterminante(c.getString(c.getColumnIndex("ndeterminante")));
		pdv.setNielsen(c.getString(c.getColumnIndex("nielson")));
		pdv.setCalle(c.getString(c.getColumnIndex("calle")));
		pdv.setColonia(c.getString(c.getColumnIndex("colonia")));
		pdv.setCP(c.getString(c.getColumnIndex("cp")));

		int proyectoBDId = c.getInt(c.getColumnIndex("proyecto_id"));
		// A missing project (null result) leaves the Pdv's project unset rather than failing.
		Proyecto proy = new ProyectoHandler(context).getProyecto(proyectoBDId);
		if (proy != null)
			pdv.setProyecto(proy);

		pdv.setTelefono(c.getString(c.getColumnIndex("telefono")));
		pdv.setContacto(c.getString(c.getColumnIndex("contacto")));
		pdv.setHorarioIni(c.getString(c.getColumnIndex("horario_ini")));
		pdv.setHorarioFin(c.getString(c.getColumnIndex("horario_fin")));

		pdv.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		pdv.setLongitude(c.getDouble(c.getColumnIndex("longitude")));

		pdv.setSincronizado(c.getInt(c.getColumnIndex("sincronizado")));
		pdv.setIdRuta(c.getInt(c.getColumnIndex("id_ruta")));
		pdv.setDone(c.getInt(c.getColumnIndex("done")));
		pdv.setOrder(c.getInt(c.getColumnIndex("orden")));

		pdv.setDueno(c.getString(c.getColumnIndex("dueno")));
		pdv.setPic(c.getString(c.getColumnIndex("pic")));
		pdv.setExtra(c.getInt(c.getColumnIndex("extra")));
		pdv.setUsuarioid(c.getInt(c.getColumnIndex("usuario_id")));
		pdv.setNumcalle(c.getString(c.getColumnIndex("numcalle")));

		return pdv;
	}

	/**
	 * Clears the shared query fields to null, which SQLiteDatabase.query treats as "all columns,
	 * no filter, no grouping, default order".
	 */
	private void resetArguments() {
		columns = null;
		selection = null;
		selectionArgs = null;
		sortOrder = null;
		groupBy = null;
		having = null;
	}

	/**
	 * Upserts a whole list inside one non-exclusive transaction, so either every row is written
	 * or, if something throws, none are. The finally block always ends the transaction and closes
	 * the database.
	 */
	public void addAllTienda(ArrayList<Pdv> list) {
		db = sqLiteHelper.getWritableDatabase();
		db.beginTransactionNonExclusive();

		try {
			for (Pdv tienda : list) {
				resetArguments();
				// Uses the already open db instead of getTiendaById, because that method would
				// close the connection in the middle of the transaction.
				Pdv tiendaIt = getTiendaByIdWithOutConecton(tienda
						.getIdOnServer());
				ContentValues values = new ContentValues();

				Log.d(TAG, "order_tienda" + tienda.getSucursal());
				// When a row with this server id already exists, its done and sincronizado flags
				// are carried over. An incoming list therefore cannot reset work already marked on
				// the device: a stored row with done=1 stays 1 even if the server sends 0.
				if (tiendaIt != null) {
					values.put("done", tiendaIt.getDone());
					values.put("sincronizado", tiendaIt.getSincronizado());
				} else {
					values.put("done", tienda.getDone());
					values.put("sincronizado", tienda.getSincronizado());
				}
				// The local id is set to the server id, so the lookup above by id finds the same
				// store on a later import.
				values.put("id", tienda.getIdOnServer());
				if (tienda.getIdOnServer() != 0)
					values.put("idonserver", tienda.getIdOnServer());

				Log.d(TAG, "order_tienda" + tienda.getOrder());
				String retailer = tienda.getTienda();
				// Falls back to the branch name when the store name is null or empty, e.g. tienda
				// "" and sucursal "Centro" stores "Centro".
				if (retailer == null || retailer.equals(""))
					retailer = tienda.getSucursal();
				if (retailer != null)
					values.put("name", retailer);
				if (tienda.getFormatoId() != 0)
					values.put("formatoid", tienda.getFormatoId());
				if (tienda.getCanalId() != 0)
					values.put("canal", tienda.getCanalId());
				if (tienda.getCiudadId() != 0)
					values.put("ciudad", tienda.getCiudadId());
				if (tienda.getRegionId() != 0)
					values.put("region", tienda.getRegionId());
				// The string "0" is treated like null and leaves the column out.
				if (tienda.getNdeterminante() != null
						&& !tienda.getNdeterminante().equals("0"))
					values.put("ndeterminante", tienda.getNdeterminante());
				if (tienda.getNielsen() != null
						&& !tienda.getNielsen().equals("0"))
					values.put("nielson", tienda.getNielsen());
				if (tienda.getEstadoId() != 0)
					values.put("estadoid", tienda.getEstadoId());
				if (tienda.getCalle() != null)
					values.put("calle", tienda.getCalle());
				if (tienda.getColonia() != null)
					values.put("colonia", tienda.getColonia());
				// cp and extra are always written, even when cp is null or extra is 0.
				values.put("cp", tienda.getCP());
				if (tienda.getProyecto() != null)
					values.put("proyecto_id", tienda.getProyecto().proyectoid);
				if (tienda.getTelefono() != null)
					values.put("telefono", tienda.getTelefono());
				if (tienda.getContacto() != null)
					values.put("contacto", tienda.getContacto());
				if (tienda.getHorarioIni() != null)
					values.put("horario_ini", tienda.getHorarioIni());
				if (tienda.getHorarioFin() != null)
					values.put("horario_fin", tienda.getHorarioFin());
				if (tienda.getLatitude() != 0)
					values.put("latitude", tienda.getLatitude());
				if (tienda.getLongitude() != 0)
					values.put("longitude", tienda.getLongitude());
				if (tienda.getIdRuta() != 0)
					values.put("id_ruta", tienda.getIdRuta());
				if (tienda.getOrder() != 0)
					values.put("orden", tienda.getOrder());
				if (tienda.getDueno() != null)
					values.put("dueno", tienda.getDueno());
				if (tienda.getPic() != null)
					values.put("pic", tienda.getPic());
				values.put("extra", tienda.getExtra());
				if (tienda.getUsuarioid() != 0)
					values.put("usuario_id", tienda.getUsuarioid());
				if (tienda.getNumcalle() != null
						&& !tienda.getNumcalle().equals("0"))
					values.put("numcalle", tienda.getNumcalle());
				if (tienda.getIdRuta() != 0)
					values.put("id_ruta", tienda.getIdRuta());
				// With CONFLICT_REPLACE, SQLite deletes the conflicting row and inserts a new one.
				// Columns not put here get their defaults instead of keeping old values, which is
				// why done and sincronizado are copied explicitly above.
				db.insertWithOnConflict(table, null, values,
						SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * Single-row version of the addAllTienda mapping. It opens its own connections and has no
	 * transaction.
	 */
	public long addTienda(Pdv tienda) {
		resetArguments();
		// getTiendaById opens and closes its own connection; it returns null when no row exists
		// yet.
		Pdv tiendaIt = getTiendaById(tienda.getIdOnServer());
		ContentValues values = new ContentValues();

		Log.d(TAG, "order_tienda" + tienda.getSucursal());
		if (tiendaIt != null) {
			values.put("done", tiendaIt.getDone());
			values.put("sincronizado", tiendaIt.getSincronizado());
		} else {
			values.put("done", tienda.getDone());
			values.put("sincronizado", tienda.getSincronizado());
		}
		values.put("id", tienda.getIdOnServer());
		if (tienda.getIdOnServer() != 0)
			values.put("idonserver", tienda.getIdOnServer());

		Log.d(TAG, "order_tienda" + tienda.getOrder());
		String retailer = tienda.getTienda();
		if (retailer == null || retailer.equals(""))
			retailer = tienda.getSucursal();
		if (retailer != null)
			values.put("name", retailer);
		if (tienda.getFormatoId() != 0)
			values.put("formatoid", tienda.getFormatoId());
		if (tienda.getCanalId() != 0)
			values.put("canal", tienda.getCanalId());
		if (tienda.getCiudadId() != 0)
			values.put("ciudad", tienda.getCiudadId());
		if (tienda.getRegionId() != 0)
			values.put("region", tienda.getRegionId());
		if (tienda.getNdeterminante() != null
				&& !tienda.getNdeterminante().equals("0"))
			values.put("ndeterminante", tienda.getNdeterminante());
		if (tienda.getNielsen() != null && !tienda.getNielsen().equals("0"))
			values.put("nielson", tienda.getNielsen());
		if (tienda.getEstadoId() != 0)
			values.put("estadoid", tienda.getEstadoId());
		if (tienda.getCalle() != null)
			values.put("calle", tienda.getCalle());
		if (tienda.getColonia() != null)
			values.put("colonia", tienda.getColonia());
		values.put("cp", tienda.getCP());
		if (tienda.getProyecto() != null)
			values.put("proyecto_id", tienda.getProyecto().proyectoid);
		if (tienda.getTelefono() != null)
			values.put("telefono", tienda.getTelefono());
		if (tienda.getContacto() != null)
			values.put("contacto", tienda.getContacto());
		if (tienda.getHorarioIni() != null)
			values.put("horario_ini", tienda.getHorarioIni());
		if (tienda.getHorarioFin() != null)
			values.put("horario_fin", tienda.getHorarioFin());
		if (tienda.getLatitude() != 0)
			values.put("latitude", tienda.getLatitude());
		if (tienda.getLongitude() != 0)
			values.put("longitude", tienda.getLongitude());
		if (tienda.getIdRuta() != 0)
			values.put("id_ruta", tienda.getIdRuta());
		if (tienda.getOrder() != 0)
			values.put("orden", tienda.getOrder());
		if (tienda.getDueno() != null)
			values.put("dueno", tienda.getDueno());
		if (tienda.getPic() != null)
			values.put("pic", tienda.getPic());
		values.put("extra", tienda.getExtra());
		if (tienda.getUsuarioid() != 0)
			values.put("usuario_id", tienda.getUsuarioid());
		if (tienda.getNumcalle() != null && !tienda.getNumcalle().equals("0"))
			values.put("numcalle", tienda.getNumcalle());
		if (tienda.getIdRuta() != 0)
			values.put("id_ruta", tienda.getIdRuta());
		// getTiendaById closed the database, so reopen it for the insert
		db = sqLiteHelper.getWritableDatabase();
		db.insertWithOnConflict(table, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		db.close();

		Log.d("DB", "inserting tienda:" + tienda.getIdRuta());
		return 0;
	}

	// Sorted by done first, then by order
	public ArrayList<Pdv> getAllTiendas() {
		// Calls resetArguments so that only columns and groupBy from this method reach the query.
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		columns = new String[] { "*" };
		// Grouping by name and done collapses rows that share both values into one row of the
		// result.
		groupBy = "name, done";
		ArrayList<Pdv> tiendaList = new ArrayList<Pdv>();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);

		if (cursor.moveToFirst()) {
			do {
				tiendaList.add(getPdvFromCursor(cursor));
			} while (cursor.moveToNext());
			// Sorts in memory by done ascending, then orden ascending, so pending stores come
			// first. For example, (done 0, orden 3) sorts before (done 1, orden 1), and (done 0,
			// orden 2) before (done 0, orden 3).
			Collections.sort(tiendaList, new Comparator<Pdv>() {
				public int compare(Pdv p1, Pdv p2) {
					if (p1.getDone() > p2.getDone())
						return 1;
					if (p1.getDone() < p2.getDone())
						return -1;
					if (p1.getOrder() > p2.getOrder())
						return 1;
					if (p1.getOrder() < p2.getOrder())
						return -1;
					return 0;
				}
			});
		}

		cursor.close();
		db.close();
		return tiendaList;
	}

	public int getLastId() {
		db = sqLiteHelper.getReadableDatabase();
		// Highest local id in the table, read from the first column of a one-row result.
		String query = "SELECT MAX(id) FROM " + table;
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		int lastId = cursor.getInt(0);
		cursor.close();
		db.close();
		return lastId;
	}

	/**
	 * Returns the projects linked to a store's rows that are still pending (done = 0), matching
	 * the store by its server id. A tiendaId of 0 returns an empty list without querying.
	 */
	public ArrayList<Proyecto> getProjectsToCapture(int tiendaId) {
		db = sqLiteHelper.getReadableDatabase();
		Proyecto proyecto;
		ArrayList<Proyecto> projectList = new ArrayList<Proyecto>();
		if (tiendaId == 0)
			return projectList;
		String query = "SELECT p.* FROM " + table + " t  "
				+ "JOIN proyecto p on t.proyecto_id = p.id WHERE t.idonserver = "
				+ tiendaId + " AND done = 0";

		Log.d("query", query);
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Project rows are mapped by hand here rather than through getPdvFromCursor,
					// because the result holds proyecto columns.
					proyecto = new Proyecto(
							c.getInt(c.getColumnIndex("id")),
							c.getString(c.getColumnIndex("proyecto_dsc")),
							c.getString(c.getColumnIndex("vigencia")),
							c.getInt(c.getColumnIndex("notas")));
					projectList.add(proyecto);
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();
		return projectList;
	}

	/**
	 * Lists the stores assigned to a user through the promoter table, matched on server id. A
	 * usuarioId of 0 returns an empty list.
	 */
	public ArrayList<Pdv> getPromotorTiendas(int usuarioId) {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		columns = new String[] { "*" };
		groupBy = "name, done";
		ArrayList<Pdv> tiendaList = new ArrayList<Pdv>();
		Pdv tienda;
		if (usuarioId == 0)
			return tiendaList;
		// rawQuery takes the whole SQL string, so the columns and groupBy fields set above have no
		// effect on this query.
		String query = "SELECT * FROM " + table + " JOIN promoter "
				+ "on idonserver = tiendaid WHERE usuarioid = " + usuarioId;

		Log.d("query", query);
		Cursor c = db.rawQuery(query, null);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					// Builds a partial Pdv with only id, name and calle, not a full row mapping.
					tienda = new Pdv(c.getInt(c.getColumnIndex("id")),
							c.getString(c.getColumnIndex("name")),
							c.getString(c.getColumnIndex("calle")));
					tiendaList.add(tienda);
				} while (c.moveToNext());
			}
			c.close();
		}
		db.close();
		return tiendaList;
	}

	/**
	 * Case of the match follows SQLite LIKE rules. Any % or _ inside searchFilter also acts as a
	 * wildcard. A null filter becomes the text "null" through string concatenation, giving
	 * "%null%".
	 */
	public ArrayList<Pdv> getShopsFilterByName(String searchFilter) {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		columns = new String[] { "*" };
		selection = "name LIKE ? ";
		selectionArgs = new String[] { '%' + searchFilter + '%' };
		ArrayList<Pdv> tiendaList = new ArrayList<Pdv>();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);

		if (cursor.moveToFirst()) {
			do {
				tiendaList.add(getPdvFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return tiendaList;
	}

	/**
	 * Looks up by local id and returns null when nothing matches. It always closes the database
	 * before returning, which callers such as addTienda must account for.
	 */
	public Pdv getTiendaById(int tiendaId) {
		resetArguments();
		columns = new String[] { "*" };
		selection = "id = ?";
		selectionArgs = new String[] { String.valueOf(tiendaId) };
		db = sqLiteHelper.getReadableDatabase();
		Pdv tienda = null;
		// All three trailing arguments are null after resetArguments, so the order in which they
		// are passed does not change the query.
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				sortOrder, groupBy, having);
		if (cursor.moveToFirst()) {
			tienda = getPdvFromCursor(cursor);
		}

		cursor.close();
		db.close();
		return tienda;
	}

	/**
	 * Unlike getTiendaById, a miss returns an empty new Pdv rather than null, so callers cannot
	 * detect absence with a null check.
	 */
	public Pdv getTiendaByIdAndProject(int tiendaId, int proyecto) {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		columns = new String[] { "*" };
		selection = "id = ? AND proyecto_id = ?";
		selectionArgs = new String[] { String.valueOf(tiendaId),
				String.valueOf(proyecto) };
		Pdv tienda = new Pdv();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);
		if (cursor.moveToFirst())
			tienda = getPdvFromCursor(cursor);

		cursor.close();
		db.close();
		return tienda;
	}

	/**
	 * Precondition: the db field must already hold an open connection. The method neither opens
	 * nor closes it, so it can run inside a caller's transaction.
	 */
	public Pdv getTiendaByIdWithOutConecton(int tiendaId) {
		resetArguments();
		columns = new String[] { "*" };
		selection = "id = ?";
		selectionArgs = new String[] { String.valueOf(tiendaId) };
		Pdv tienda = null;
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				sortOrder, groupBy, having);
		if (cursor.moveToFirst()) {
			tienda = getPdvFromCursor(cursor);
		}

		cursor.close();
		return tienda;
	}

	/**
	 * Counts rows by pulling every row into a cursor and reading its size; on an empty table the
	 * count is 0.
	 */
	public int getTiendasCount() {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		int count;
		columns = new String[] { "*" };
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);
		count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	public int getTiendasDoneCount() {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		int count;
		columns = new String[] { "*" };
		// Only rows with done exactly 1 are counted; any other nonzero value is left out.
		selection = "done = 1";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);
		count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * Returns full Pdv objects for rows whose sincronizado flag is 0, i.e. not yet sent.
	 */
	public ArrayList<Pdv> getUnSincronizedTiendas() {
		resetArguments();
		db = sqLiteHelper.getReadableDatabase();
		columns = new String[] { " * " };
		selection = "sincronizado = 0";
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, sortOrder);
		ArrayList<Pdv> tiendaList = new ArrayList<Pdv>();
		if (cursor.moveToFirst()) {
			do {
				tiendaList.add(getPdvFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return tiendaList;
	}

	/**
	 * Updates the row matching both the local id and the project id and returns how many rows
	 * changed (0 when none match). The Pdv must carry a project, since its proyectoid is read for
	 * the WHERE clause.
	 */
	public int updateTienda(Pdv tienda) {
		resetArguments();
		db = sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		String retailer = "";
		Log.d(TAG, "NO SABEMOS SI LLEGA A AQUI");
		retailer = tienda.getTienda();
		if (retailer == null || retailer.equals(""))
			retailer = tienda.getSucursal();
		if (tienda.getIdOnServer() != 0)
			values.put("idonserver", tienda.getIdOnServer());
		// Unlike the insert paths, empty strings are also skipped here, so an update never blanks
		// a stored text column.
		if (retailer != null && !TextUtils.isEmpty(retailer))
			values.put("name", retailer);
		if (tienda.getFormatoId() != 0)
			values.put("formatoid", tienda.getFormatoId());

		if (tienda.getCanalId() != 0)
			values.put("canal", tienda.getCanalId());

		if (tienda.getCiudadId() != 0)
			values.put("ciudad", tienda.getCiudadId());

		if (tienda.getRegionId() != 0)
			values.put("region", tienda.getRegionId());

		if (tienda.getTelefono() != null && !TextUtils.isEmpty(tienda.getTelefono()))
			values.put("telefono", tienda.getTelefono());

		if (tienda.getContacto() != null && !TextUtils.isEmpty(tienda.getContacto()))
			values.put("contacto", tienda.getContacto());

		if (tienda.getHorarioIni() != null && !TextUtils.isEmpty(tienda.getHorarioIni()))
			values.put("horario_ini", tienda.getHorarioIni());

		if (tienda.getHorarioFin() != null && !TextUtils.isEmpty(tienda.getHorarioFin()))
			values.put("horario_fin", tienda.getHorarioFin());

		if (tienda.getCalle() != null && !TextUtils.isEmpty(tienda.getCalle()))
			values.put("calle", tienda.getCalle());

		if (tienda.getColonia() != null && !TextUtils.isEmpty(tienda.getColonia()))
			values.put("colonia", tienda.getColonia());

		if (tienda.getEstadoId() != 0)
			values.put("estadoid", tienda.getEstadoId());

		if (tienda.getNdeterminante() != null
				&& !tienda.getNdeterminante().equals("0"))
			values.put("ndeterminante", tienda.getNdeterminante());

		if (tienda.getNielsen() != null && !tienda.getNielsen().equals("0"))
			values.put("nielson", tienda.getNielsen());

		if (tienda.getCP() != null)
			values.put("cp", tienda.getCP());

		if (tienda.getIdRuta() != 0)
			values.put("id_ruta", tienda.getIdRuta());

		if (tienda.getLatitude() != 0)
			values.put("latitude", tienda.getLatitude());

		if (tienda.getLongitude() != 0)
			values.put("longitude", tienda.getLongitude());

		// done is written only when nonzero, so this method can set a store done but never turn it
		// back to 0.
		if (tienda.getDone() != 0)
			values.put("done", tienda.getDone());

		if (tienda.getDueno() != null)
			values.put("dueno", tienda.getDueno());

		if (tienda.getPic() != null)
			values.put("pic", tienda.getPic());

		if (tienda.getExtra() != 0)
			values.put("extra", tienda.getExtra());

		if (tienda.getUsuarioid() != 0)
			values.put("usuario_id", tienda.getUsuarioid());

		if (tienda.getNumcalle() != null && !tienda.getNumcalle().equals("0"))
			values.put("numcalle", tienda.getNumcalle());

		// sincronizado is always written, so an update can clear or set the sync flag.
		values.put("sincronizado", tienda.getSincronizado());
		selection = "id = ? AND proyecto_id = ? ";
		selectionArgs = new String[] { String.valueOf(tienda.getId()),
				String.valueOf(tienda.getProyecto().proyectoid) };

		int update = db.update(table, values, selection, selectionArgs);
		db.close();
		return update;
	}

}
