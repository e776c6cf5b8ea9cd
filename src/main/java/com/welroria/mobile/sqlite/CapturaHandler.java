/*
 * Reads and writes rows of the SQLite table "capturainfo" and maps them to Captura objects. Each
 * public method opens a database from SQLiteHelper, runs one query or update, turns the rows into
 * Captura objects through getCapturaFromCursor, then closes the cursor and the database before
 * returning. The query parts (columns, selection, selectionArgs, sort, grouping) are instance
 * fields shared by all methods, so most methods clear them with resetArguments before filling them
 * in. The sincronizado column holds one of the three *_PIC_UPLOADED levels, and queries compare it
 * with "<" to tell captures that still have uploads pending. One method joins the item and product
 * tables and attaches Formulario objects built by FormHandler.
 */
package com.welroria.mobile.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welroria.mobile.vo.Captura;
import com.welroria.mobile.vo.Formulario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CapturaHandler {
	private SQLiteHelper sqLiteHelper;
	private SQLiteDatabase db;
	private String table = "capturainfo";
	/**
	 * Levels stored in sincronizado, from no picture uploaded to all uploaded; queries use
	 * "sincronizado < ALL_PIC_UPLOADED", so the ordering 0 < 1 < 2 carries meaning.
	 */
	public static final int ZERO_PIC_UPLOADED = 0;
	public static final int ONE_PIC_UPLOADED = 1;
	public static final int ALL_PIC_UPLOADED = 2;
	
	/**
	 * Query parts shared across calls: each query method assigns the ones it needs and passes all
	 * six to db.query, so any part left from an earlier call would still apply unless
	 * resetArguments clears it first.
	 */
	private String[] columns = null;
	private String selection = null;
	private String selectionArgs[] = null;
	private String sortOrder = null;
	private String groupBy = null;
	private String having = null;

	private static String TAG = "CapturaHandler";
	
	public CapturaHandler(Context ctx){
		this.sqLiteHelper = new SQLiteHelper(ctx);
	}

	/**
	 * Reads every column by name at the cursor's current row, so the cursor must include all these
	 * columns, as the "*" queries here do; the joined query in getUnSincronizedCapturasWithForms
	 * selects only some columns and builds its Captura objects by hand instead.
	 */
	private Captura getCapturaFromCursor(Cursor cursor){
		Captura captura = new Captura();
		captura.setId(cursor.getInt(cursor.getColumnIndex("capturainfoid")));
		captura.setUserId(cursor.getInt(cursor.getColumnIndex("usuarioid")));
		captura.setProyectoId(cursor.getInt(cursor.getColumnIndex("proyectoid")));
		captura.setProyectoTiendaId(cursor.getInt(cursor.getColumnIndex("proyectotiendaid")));
		captura.setFecha(cursor.getString(cursor.getColumnIndex("fecha")));
		captura.setPosIni(cursor.getString(cursor.getColumnIndex("posicioninicial")));
		captura.setImgIni(cursor.getString(cursor.getColumnIndex("imageninicial")));
		captura.setFechaIni(cursor.getString(cursor.getColumnIndex("fechainicial")));
		captura.setPosFin(cursor.getString(cursor.getColumnIndex("posicionfinal")));
		captura.setImgFin(cursor.getString(cursor.getColumnIndex("imagenfinal")));
		captura.setFechaFin(cursor.getString(cursor.getColumnIndex("fechafinal")));
		captura.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
		captura.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
		captura.setIdOnServer(cursor.getInt(cursor.getColumnIndex("idonserver")));
		captura.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
		captura.setSignaturePath(cursor.getString(cursor.getColumnIndex("signature_path")));
		captura.setTotal_capturas(cursor.getInt(cursor.getColumnIndex("total_capturas")));
		captura.setImagen_ini_sync(cursor.getInt(cursor.getColumnIndex("imagen_ini_sync")));
		captura.setImagen_end_sync(cursor.getInt(cursor.getColumnIndex("imagen_end_sync")));
		captura.setImagen_sing_sync(cursor.getInt(cursor.getColumnIndex("imagen_sing_sync")));
		captura.setType_sync(cursor.getInt(cursor.getColumnIndex("type_sync")));
		return captura;
	}

	/**
	 * Puts all shared query parts back to null, which db.query reads as "no filter, no ordering,
	 * no grouping"; call it before setting the parts for a new query.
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
	 * Inserts a new capture and returns the value of db.insert: the new row id, or -1 if the
	 * insert fails. Columns not put here, such as idonserver, signature_path and the *_sync flags,
	 * are left to the table's defaults.
	 */
	public long addCaptura(Captura capt) {
		db=this.sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("usuarioid", capt.getUserId());
		values.put("proyectoid", capt.getProyectoId());
		values.put("proyectotiendaid", capt.getProyectoTiendaId());
		values.put("fecha", capt.getFecha());
		values.put("posicioninicial", capt.getPosIni());
		values.put("imageninicial", capt.getImgIni());
		values.put("fechainicial", capt.getFechaIni());
		values.put("posicionfinal", capt.getPosFin());
		values.put("imagenfinal", capt.getImgFin());
		values.put("fechafinal", capt.getFechaFin());
		values.put("estatus", capt.getEstatus());		
		// New rows always start at ZERO_PIC_UPLOADED, whatever the Captura object holds.
		values.put("sincronizado", 0);
		values.put("picture_path", capt.getPicturePath());
		long result = db.insert("capturainfo", null, values);
		db.close();
		return result;
	}
	
	/**
	 * Returns every closed capture, meaning fechafinal is set, whatever its sync level. Returns an
	 * empty list when none match.
	 */
	public ArrayList<Captura> getAllCapturas(){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "fechafinal" + " IS NOT NULL";
		ArrayList<Captura> lCapts = new ArrayList<Captura>();
		Cursor c = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy, having);
		if (c.moveToFirst()) {
			do{
				Captura captura = getCapturaFromCursor(c);
				lCapts.add(captura);
			}while(c.moveToNext());
		}
		c.close();
		db.close();
		return lCapts;
	}
	
	/**
	 * Returns the first row that matches user, store, project and date, whether the capture is
	 * open or closed, or null when there is none. fecha is compared as text, so it must be in the
	 * same format as the stored value.
	 */
	public Captura getCaptura(int userId, int proyectoTiendaId, String fecha, int proyectoId){
		this.resetArguments();
		this.columns = new String[] {"*"};
		this.selection = "usuarioid"+" = ? AND "+
				"proyectotiendaid"+" = ? AND "+
				"proyectoid"+ " = ? AND "+
				"fecha"+" = ?";
				
		this.selectionArgs = new String[] { 
				String.valueOf(userId), 
				String.valueOf(proyectoTiendaId),
				String.valueOf(proyectoId),
				fecha
		};
		this.db = this.sqLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura closedCaptura = null;
		if (cursor != null && cursor.moveToFirst()){ 
			closedCaptura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		
		return closedCaptura;
	}
	
	/**
	 * Both the local id and the server id must match, so a row whose idonserver has not been set
	 * yet is found only when idOnServer matches the stored value.
	 */
	public Captura getCapturaFromIds(int capturaId, int idOnServer){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "capturainfoid"+" = ? AND "+
		                 "idonserver"+" = ?";
		this.selectionArgs = new String[] {
				String.valueOf(capturaId),
				String.valueOf(idOnServer)
		};
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy, having);
		Captura captura  = null;
		if(cursor!= null && cursor.moveToFirst()){
			captura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		return captura;
	}
	
	/**
	 * Returns only the first row for the store id; if several captures share it, which one comes
	 * first depends on the query order, as no ordering is given.
	 */
	public Captura getCapturaFromTiendaId(int proyectoTiendaId){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "proyectotiendaid"+" = ?";
		this.selectionArgs = new String[] {
				String.valueOf(proyectoTiendaId)
		};
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy, having);
		Captura closedCaptura = null;
		if (cursor != null && cursor.moveToFirst()){ 
			closedCaptura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		
		return closedCaptura;
	}

	/**
	 * Uses a local selectionArgs array rather than the shared field. Returns true when at least
	 * one row with that capturainfoid was updated, and false when the id is unknown.
	 */
	public boolean saveSignature(int id, String signPath){
		db=this.sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("signature_path", signPath);
		String selectionArgs[] = new String[] { 
				String.valueOf(id)
		};
		int updated = db.update(this.table, values, "capturainfoid"+" = ?", selectionArgs);
		db.close();
		return (updated > 0);
	}	

	/**
	 * Looks up a capture by its server id alone and returns the first match, or null.
	 */
	public Captura getCaptureSincronizada(int idOnServer){
		this.resetArguments();
		this.columns = new String[] {"*"};
		this.selection = "idonserver"+" = ?";
		this.selectionArgs = new String[] { 
				String.valueOf(idOnServer)
			};
		this.db = this.sqLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura captura = null;
		if (cursor != null && cursor.moveToFirst()){ 
			captura=getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		return captura; 
	}

	/**
	 * Same match as getCaptura(userId, ...) but also requires both fechainicial and fechafinal to
	 * be set, so it returns only a capture that was both started and finished.
	 */
	public Captura getClosedCaptura(int userId, int proyectoTiendaId, String fecha, int proyectoId){
		this.resetArguments();
		this.columns = new String[] {"*"};
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.selection =  "usuarioid"+" = ? AND "+
                "proyectotiendaid"+" = ? AND "+
                "proyectoid"+ " = ? AND "+
                "fecha"+" = ? AND "+
                "fechainicial"+" IS NOT NULL AND "+
                "fechafinal" + " IS NOT NULL";
		this.selectionArgs = new String[] { 
				String.valueOf(userId), 
				String.valueOf(proyectoTiendaId),
				String.valueOf(proyectoId),
				fecha
	    };
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura closedCaptura = null;
		if (cursor != null && cursor.moveToFirst()){ 
			closedCaptura = getCapturaFromCursor(cursor);
			Log.d("DB", "getting Captura:" + closedCaptura.getId());
		}
		cursor.close();
		db.close();
		
		return closedCaptura;
	}

	/**
	 * Runs an unfiltered, unordered query over the whole table and maps its final row, or returns
	 * null when the table is empty.
	 */
	public Captura getLastCapture(){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura captura  = null;
		if(cursor!= null && cursor.moveToLast()){
			captura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		return captura;
	}

	/**
	 * Returns one more than the largest capturainfoid; for example, a largest id of 41 gives 42.
	 */
	public int getMaxId(){
		int res=0;
		this.db = this.sqLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT MAX(capturainfoid) FROM "+"capturainfo", null);
		if (cursor.moveToFirst()) {
			res = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return (res+1);
	}
	
	/**
	 * An open capture for the date is one that has started (fechainicial set), has not finished
	 * (fechafinal null), and is below ALL_PIC_UPLOADED; the first such row is returned, or null.
	 */
	public Captura getOpenCaptura(String fecha){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "fecha"+" = ? AND ("+
				"fechainicial" + " IS NOT NULL AND " + "fechafinal" + " IS NULL) AND "+
				this.table+"."+"sincronizado"+" < "+ALL_PIC_UPLOADED;
		this.selectionArgs = new String[] { 
				fecha
		};
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura openCaptura = null;
		if (cursor.moveToFirst()){
			openCaptura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		db.close();
		return openCaptura;
	}	
	
	/**
	 * Finds the store of a capture for today that is not complete: the user and project match, the
	 * start or end time is missing, and uploads are pending. Returns its proyectotiendaid, or 0
	 * when there is none.
	 */
	public int getOpenTiendaId(int userId, int proyectoId){
		int res=0;
		// Today's date is built in yyyy-MM-dd form, so this matches only when fecha is stored in
		// that same form.
		String now = new SimpleDateFormat("yyyy-MM-dd", new Locale("es", "MX")).format(new Date());
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "usuarioid"+" = ? AND "+
		         "fecha"+" = ? AND ( "+
		         "fechainicial" + " IS NULL OR " + 
		         "fechafinal" + " IS NULL) AND "+
		         "sincronizado"+" < "+ALL_PIC_UPLOADED + " AND "+
		         "proyectoid" + " = ?";
		this.selectionArgs = new String[] { 
		     String.valueOf(userId), now,
		     String.valueOf(proyectoId)
        };
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		if (cursor.moveToFirst()){
			res = cursor.getInt(cursor.getColumnIndex("proyectotiendaid"));
		}
		cursor.close();
		db.close();
		return res;
	}
	
	/**
	 * Returns true when there is nothing left to upload: no capture, a capture not yet finished
	 * (no fechafinal), or one at ALL_PIC_UPLOADED. For example, a finished capture with
	 * sincronizado 1 gives false.
	 */
	public static boolean isSynced (Captura captura){
		return (captura == null || 
				captura.getFechaFin() == null ||
				captura.getSincronizado() == CapturaHandler.ALL_PIC_UPLOADED);  		
	}
	
	/**
	 * Uses the same filter as getAllCapturas: every capture with fechafinal set. The sync level is
	 * not part of the filter.
	 */
	public ArrayList<Captura> getUnSincronizedCapturas(){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "fechafinal" + " IS NOT NULL";
		ArrayList<Captura> lCapts = new ArrayList<Captura>();
		Cursor c = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy, having);
		if (c.moveToFirst()) {
			do{
				Captura captura = getCapturaFromCursor(c);
				lCapts.add(captura);
			}while(c.moveToNext());
		}
		c.close();
		db.close();
		return lCapts;
	}
	
	/**
	 * Returns finished captures, each with its list of Formulario items. The LEFT JOINs mean a
	 * capture with no items still yields one row, and the ORDER BY on capturainfoid keeps all rows
	 * of one capture next to each other, which the grouping below relies on.
	 */
	public ArrayList<Captura> getUnSincronizedCapturasWithForms(){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		ArrayList<Captura> lCapts = new ArrayList<Captura>();
		ArrayList<Formulario> formularios = new ArrayList<Formulario>();
		Captura captura = null;
		String rawQuery = "SELECT capturainfo.idonserver as capturaid ,partidacapturainfo.metricaid,mandatory,partidacapturainfo.id,cantidad,imagen,marca,producto,partidacapturainfo.productoproyectoid,datovalido,product_image, p.option, p.option_dsc, p.selection_boolean,capturainfoid, proyectotiendaid,fecha,fechainicial,posicioninicial, fechainicial,posicionfinal,fechafinal,proyectoid,imageninicial,picture_path,type_sync,imagenfinal,partidacapturainfo.sincronizado,capturainfo.idonserver,usuarioid,capturainfo.proyectoid FROM capturainfo LEFT JOIN partidacapturainfo ON capturainfoid = capturaid LEFT JOIN producto p ON  p.id = productoproyectoid WHERE capturainfo.fechafinal IS NOT NULL ORDER BY capturainfo.capturainfoid";
		
		Log.d(TAG, "CAPTURAS:"+rawQuery);
		Cursor c = db.rawQuery(rawQuery, null);
		Formulario form = null;
		// Rows come ordered by capture id; consecutive rows of one capture are grouped into a single Captura
		if(c != null && c.moveToFirst()){
			// Holds the capture id of the previous row; it starts at 0, so the first row always
			// counts as a new capture.
			int old_id=0;
			do{
				int actual = c.getInt(c.getColumnIndex("capturainfoid"));
				Log.d(TAG,"opt_opt"+actual);
				Log.d(TAG,"opt_opt"+old_id);
				Log.d(TAG,"cursor.getColumnIndex(TableCapture.COLUMN_NAME_ID)"+c.getInt(c.getColumnIndex("id")));
				form = null;
				// A row from the item table is turned into a Formulario only when its joined id
				// reads non-zero. A capture with no items then ends up with an empty list.
				if (c.getInt(c.getColumnIndex("id"))!=0){
					form = FormHandler.getFormFromCursor(c);
				}
				// When the id changes, the capture built so far is given its collected forms and
				// added to the result, and a fresh Captura and list start from this row. Fields
				// not read here, such as estatus and sincronizado, keep the values a new Captura
				// has.
				if (old_id!=actual){
					Log.d(TAG,"ES DIFERENTE");
					if(captura==null){
						Log.d(TAG,"CREA UNA NUEVA");
						captura=new Captura();
						captura.setId(c.getInt(c.getColumnIndex("capturainfoid")));
						captura.setFecha(c.getString(c.getColumnIndex("fecha")));
						captura.setFechaIni(c.getString(c.getColumnIndex("fechainicial")));
						captura.setFechaFin(c.getString(c.getColumnIndex("fechafinal")));
						captura.setImgIni(c.getString(c.getColumnIndex("imageninicial")));
						captura.setImgFin(c.getString(c.getColumnIndex("imagenfinal")));
						captura.setPicturePath(c.getString(c.getColumnIndex("picture_path")));
						captura.setPosIni(c.getString(c.getColumnIndex("posicioninicial")));
						captura.setPosFin(c.getString(c.getColumnIndex("posicionfinal")));
						captura.setType_sync(c.getInt(c.getColumnIndex("type_sync")));
						captura.setProyectoTiendaId(c.getInt(c.getColumnIndex("proyectotiendaid")));
						captura.setIdOnServer(c.getInt(c.getColumnIndex("idonserver")));
						captura.setProyectoId(c.getInt(c.getColumnIndex("proyectoid")));
						captura.setUserId(c.getInt(c.getColumnIndex("usuarioid")));
						if(form!=null){
							formularios.add(form);
						}
					}else{
						captura.setlForms(formularios);
						lCapts.add(captura);
						formularios = new ArrayList<Formulario>();
						captura=new Captura();
						captura.setId(c.getInt(c.getColumnIndex("capturainfoid")));
						captura.setFecha(c.getString(c.getColumnIndex("fecha")));
						captura.setFechaIni(c.getString(c.getColumnIndex("fechainicial")));
						captura.setFechaFin(c.getString(c.getColumnIndex("fechafinal")));
						captura.setImgIni(c.getString(c.getColumnIndex("imageninicial")));
						captura.setImgFin(c.getString(c.getColumnIndex("imagenfinal")));
						captura.setPicturePath(c.getString(c.getColumnIndex("picture_path")));
						captura.setPosIni(c.getString(c.getColumnIndex("posicioninicial")));
						captura.setPosFin(c.getString(c.getColumnIndex("posicionfinal")));
						captura.setType_sync(c.getInt(c.getColumnIndex("type_sync")));
						captura.setProyectoTiendaId(c.getInt(c.getColumnIndex("proyectotiendaid")));
						captura.setIdOnServer(c.getInt(c.getColumnIndex("idonserver")));
						captura.setProyectoId(c.getInt(c.getColumnIndex("proyectoid")));
						captura.setUserId(c.getInt(c.getColumnIndex("usuarioid")));
						if(form!=null){
							formularios.add(form);
						}
					}
				}else{
					if(form!=null){
						formularios.add(form);
					}
				}
				old_id=actual;
			}while(c.moveToNext());
		}
		// The loop adds a capture only when the next id starts, so the last capture is added here
		// once the rows run out.
		if(captura!=null){
			captura.setlForms(formularios);
			lCapts.add(captura);
		}
		
		db.close();
		return lCapts;
	}

	
	/**
	 * Writes only total_capturas for the capture's local id and returns the number of rows updated
	 * (0 if the id is unknown).
	 */
	public int updateCapturaTotalesCapts(Captura captura, int totalCapturas){
		Log.d(TAG,"TOTALES"+totalCapturas);
		this.resetArguments();
		this.db = this.sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("total_capturas", totalCapturas);
		this.selection = "capturainfoid"+" = ?";
		this.selectionArgs = new String[]
				{String.valueOf(captura.getId())
		};
		int up = db.update(this.table, values, selection, selectionArgs);
		db.close();
		return up;
	}	

	
	/**
	 * Returns -1 without writing when the capture is null or has proyectoId 0; otherwise returns
	 * how many rows were updated.
	 */
	public int updateCaptura(Captura captura){
		this.resetArguments();
		this.db = this.sqLiteHelper.getWritableDatabase();
		//If we don't have a proyectoId, we don't store in SqlLite
		if (captura==null || captura.getProyectoId() == 0) 	return -1;
		Log.d(TAG,"esta es la captura"+captura.getUsuarioproyectotiendaid());
		ContentValues values = new ContentValues();
		if (captura.getPosIni() != null){
			values.put("posicioninicial", captura.getPosIni());
		}
		// Image and date columns are written only when non-empty, so a partly filled Captura does
		// not blank values stored earlier. The positions are checked only for null, so an empty
		// string does overwrite them.
		if (captura.getImgIni() != null && !TextUtils.isEmpty(captura.getImgIni())){
			values.put("imageninicial", captura.getImgIni());
		}
		if (captura.getFechaIni() != null && !TextUtils.isEmpty(captura.getFechaIni())){
			values.put("fechainicial", captura.getFechaIni());
		}
		if (captura.getPosFin() != null){
			values.put("posicionfinal", captura.getPosFin());
		}
		if (captura.getImgFin() != null && !TextUtils.isEmpty(captura.getImgFin())){
			values.put("imagenfinal", captura.getImgFin());
		}
		if (captura.getFechaFin() != null && !TextUtils.isEmpty(captura.getFechaFin())){
			values.put("fechafinal", captura.getFechaFin());
		}
		// Status, sync level, server id, per-image sync flags and type_sync are always written, so
		// the caller's Captura must carry their current values.
		values.put("estatus", captura.getEstatus());
		values.put("sincronizado", captura.getSincronizado());
		values.put("idonserver", captura.getIdOnServer());
		values.put("imagen_ini_sync", captura.getImagen_ini_sync());
		values.put("imagen_end_sync", captura.getImagen_end_sync());
		values.put("imagen_sing_sync", captura.getImagen_sing_sync());
		Log.d(TAG, "capt.getType_sync()"+captura.getType_sync());
		values.put("type_sync", captura.getType_sync());
		selection = "capturainfoid"+" = ?";
		selectionArgs = new String[] { 
				String.valueOf(captura.getId())
		};
		int updatedID = db.update(this.table, values, selection, selectionArgs);
		db.close();
		return updatedID; 
	}

	/**
	 * Stores the server id together with the sync level already held by the Captura object,
	 * matching the row by its local capturainfoid. Returns the number of rows updated.
	 */
	public int updateCapturaIdOnServer(Captura captura, int idOnServer){
		this.resetArguments();
		this.db = this.sqLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("idonserver", idOnServer);
		values.put("sincronizado", captura.getSincronizado());
		selection = "capturainfoid"+" = ?";
		selectionArgs = new String[] { 
				String.valueOf(captura.getId())
		};
		int updatedID = db.update(this.table, values, selection, selectionArgs);
		db.close();
		return updatedID; 
	}	
	
	/**
	 * Looks up a single capture by local capturainfoid and returns it, or null when no row has
	 * that id.
	 */
	public Captura getCaptura(int id){
		this.resetArguments();
		this.db = this.sqLiteHelper.getReadableDatabase();
		this.columns = new String[] {"*"};
		this.selection = "capturainfoid"+" = ?";
		this.selectionArgs = new String[] { 
				String.valueOf(id) 
		};
		Cursor cursor = db.query(this.table, columns, selection, selectionArgs, sortOrder, groupBy,having);
		Captura captura = null;
		if (cursor != null && cursor.moveToFirst()){ 
			captura = getCapturaFromCursor(cursor);
		}
		cursor.close();
		if (captura==null || captura.getProyectoId() == 0){
			ArrayList<Captura> lCaptura = getAllCapturas();
			Gson json = new Gson();
			json.toJson(lCaptura);
		}
		db.close();
		return captura; 
	}
	
}
