/*
 * Stores and reads survey metrics in the local SQLite "metrica" table. Writes use one transaction
 * and a single compiled INSERT OR REPLACE statement that is reused for each metric. Reads either
 * list a project's metrics or join products, capture info and metrics into metrics that each carry
 * a list of forms built by FormHandler. Each method opens its database from the helper and closes
 * it when it finishes normally, so the db field only holds the connection of the current call. The
 * query argument fields are shared instance state, which resetArguments clears before the project
 * query fills them.
 */
package com.welroria.mobile.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welroria.mobile.vo.Formulario;
import com.welroria.mobile.vo.Metrica;
import com.welroria.mobile.vo.Pdv;

import java.util.ArrayList;

/*
 * @description This class handles all functions to get Metricas 
 * 
 */
public class MetricaHandler {
	private static String TAG = "MetricaHandler";
	/**
	 * Separator placed between column names when the SQL strings are built.
	 */
	private static String COMMA = ", "; 
	
	/**
	 * Reassigned by every method, so a connection is never shared between calls.
	 */
	private SQLiteDatabase db;
	private SQLiteHelper sqLiteHelper;
	
	private String table = "metrica";
	/**
	 * The fields from here down feed db.query; they stay set between calls until resetArguments
	 * clears them.
	 */
	private String[] columns = null;
	private String selection = null;
	private String[] selectionArgs = null;
	private String sortOrder = null;
	private String groupBy = null;
	private String having = null;
	
	public MetricaHandler(Context context){
    	sqLiteHelper = new SQLiteHelper(context);
	}
	
	/*
	 * @name resetArguments
	 * 
	 * @description Clean all instances to reuse functions */
	private void resetArguments(){
		columns = null;
		selection = null;
		selectionArgs = null;
		sortOrder = null;
		groupBy = null;
		having = null;
	}
	
    /*
     * @name addAllMetricas
     * 
     * @description add an array of metricas */  
	public void addAllMetricas (ArrayList<Metrica> lMetricas){
		db = sqLiteHelper.getWritableDatabase();
		// If an exception leaves the loop, the transaction is never marked successful, so none of
		// the list's rows are committed.
		db.beginTransaction();
		// By SQLite rules, a row that clashes with a uniqueness constraint on the table replaces
		// the existing row instead of failing.
		String insertQuery = "INSERT OR REPLACE INTO "+table+
			    "("+"metricaid" + COMMA
			    +"clienteid" + COMMA
			    +"proyectoid" + COMMA
			    +"metricadsc" + COMMA
			    +"tipo" + COMMA
			    +"encuesta"+") VALUES (?, ?, ?, ?, ?, ?)";
		// Compiled once and rebound for each metric rather than recompiled per row.
		SQLiteStatement statement = db.compileStatement(insertQuery);
		try {
			for ( Metrica metrica  : lMetricas) {
				// Every value is bound as text, with numbers turned into strings; the array order
				// must match the six columns named in the query.
				statement.bindAllArgsAsStrings(
						new String[]{String.valueOf(metrica.getId()), 
								     String.valueOf(metrica.getClienteId()),
								     String.valueOf(metrica.getProyectoId()),
								     metrica.getDescription(),
								     String.valueOf(metrica.getTipo()),
								     String.valueOf(metrica.getEncuesta())} 
						); 
				statement.execute();
				// Clears this row's values before the next metric binds its own.
				statement.clearBindings();
			}
	     
			// Without this mark, endTransaction rolls back every insert.
			db.setTransactionSuccessful();
		} finally{
			//ends the transaction
			db.endTransaction();
		}
	    db.close();
	}
	
	/*
     * @name getAllMetricaWithForms
     * 
     * @description returns all metricas with their forms */
	public ArrayList<Metrica> getAllMetricaWithForms(int encuesta, int capturaId, int proyectoId){
        // idParent holds the previous row's metric id and starts at 0, so a different id on the
        // first row begins the first metric.
        Metrica metrica = null;
        ArrayList<Formulario> lForms = null;
        db = sqLiteHelper.getReadableDatabase();
        ArrayList<Metrica> lMetricas = new ArrayList<Metrica>();
        int idParent = 0;
        // Any nonzero encuesta becomes 1 for the m.encuesta filter, while pci.encuestaid is
        // compared with the raw value.
        int isEncuesta = (encuesta != 0) ? 1 : 0;
        
        // New columns go at the end so the positions noted beside each column stay the same.
        String projection = 
        		"m.metricaid" + COMMA +			//Index [0]
				"m.proyectoid" + COMMA +			//Index [1]			
				"m.metricadsc" + COMMA +			//Index[2]
				"m.tipo" + COMMA +				//Index[3]
				"m.encuesta" + COMMA +			//Index[4]
				"pci.id" + COMMA +		//Index[5]
				"p.id as productoproyectoid" + COMMA + 		//Index[6]
				"p.marca"  + COMMA +	//Index[7]
				"p.producto"  + COMMA +	//Index[8]
				"p.datovalido" + COMMA +//Index[9]
				"p.mandatory" + COMMA +	//Index[10]
				"p.product_image" + COMMA +		//Index[11]
				"pci.capturaid" + COMMA +	//Index[12]
				"pci.encuestaid" + COMMA +	//Index[13]
				"pci.imagen" + COMMA +	//Index[14]
				"pci.cantidad" + COMMA +		//Index[15]
				"pci.sincronizado," +	//Index[16]
				//Add a new value to the end of the index
				"pci.idonserver" + COMMA + 	//Index[17]
				"p.proyecto_id" + COMMA + 			//Index[18]
				"p.mandatory_image," +		//Index[19]
				"p.fotos" + COMMA +		//Index[20]
				"p.option" + COMMA + 
				"p.option_dsc" + COMMA + 
				"p.selection_boolean";
        
        // The LEFT JOIN keeps every product of a metric even when it has no capture info for this
        // capture and survey, leaving those pci columns null. Sorting by description and then id
        // keeps each metric's rows together, which the grouping loop below depends on.
        String query = "SELECT " +  projection + 
        		" FROM producto p " + 
        		" LEFT JOIN partidacapturainfo pci " +
        					"ON " + " p.id" +
        					" = " + "pci.productoproyectoid " + 
        				" AND capturaid" + 
        					" = " + capturaId +
        				" AND " + "pci.encuestaid" +
        					" = " + encuesta + 
        				" AND " + "p.metricaid" +
        					" = " + "pci.metricaid " + 
        		" JOIN metrica m on " + 
        			"m.metricaid" + 
        					" = " + "p.metricaid" + 
        				" and " + "p.proyecto_id" +
        					" = " + "m.proyectoid" + 
        		" WHERE " + "m.encuesta" + 
        					" = " + isEncuesta + 
        				" AND m.proyectoid" + 
        					" = " + proyectoId +
        		" ORDER BY " + "m.metricadsc," +
        				 	   "m.metricaid," +
        				 	   "marca," +
        				 	   "producto";

        Log.d("getAllMetricaWithForms", query);
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {

            do {
                // Read by name; the result column from m.metricaid is labelled "metricaid".
                int auxId = cursor.getInt(cursor.getColumnIndex("metricaid")); 
                Formulario auxForm = FormHandler.getFormFromCursor(cursor);
                
                // A new metrica starts on this row
                if(idParent != auxId){
                	if(metrica == null){
                		metrica = new Metrica();
    	            	metrica.setId(auxId);
    	            	metrica.setProyectoId(cursor.getInt(cursor.getColumnIndex("proyectoid")));
    	            	metrica.setDescription(cursor.getString(cursor.getColumnIndex("metricadsc")));
    	            	metrica.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
    	            	metrica.setEncuesta(cursor.getInt(cursor.getColumnIndex("encuesta")));
    	            	lForms = new ArrayList<Formulario>();
    	            	lForms.add(auxForm);
                	}
                	else{
                		// The finished metric gets its form list before it is added, and a new
                		// metric is started from this row.
                		metrica.setlForms(lForms);
	            		lMetricas.add(metrica);
	            		
	            		metrica = new Metrica();
    	            	metrica.setId(auxId);
    	            	metrica.setProyectoId(cursor.getInt(cursor.getColumnIndex("proyectoid")));
    	            	metrica.setDescription(cursor.getString(cursor.getColumnIndex("metricadsc")));
    	            	metrica.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
    	            	metrica.setEncuesta(cursor.getInt(cursor.getColumnIndex("encuesta")));
    	            	lForms = new ArrayList<Formulario>(); 
    	            	lForms.add(auxForm);
                	}
                	
                	
                }
                else if(lForms != null && auxForm != null) // Same metrica: add the form to its list
                	lForms.add(auxForm);
                

                idParent = auxId;
            } while (cursor.moveToNext());
            
        }
        
    	// The last metric is never closed inside the loop, so it is added here; it stays null when
    	// the query returns no rows.
    	if(metrica != null){
    		metrica.setlForms(lForms);
    		lMetricas.add(metrica);
    	}
        
        cursor.close();
        db.close();
        return lMetricas;
	}
	
    /*
     * @name getAllMetricasByProject
     * 
     * @description Get all metricas of a project */	
    public ArrayList<Metrica> getAllMetricasByProject(int projectId){
    	// Clears values left by earlier calls before this query sets its own.
    	this.resetArguments();
    	db = sqLiteHelper.getReadableDatabase();
    	
    	//SELECT ALL METRICAS OF THE PROJECT
    	columns = new String[]{"*"};
    	selection = "proyectoid" + " = ?";
    	// The project id is passed as a bound argument, not spliced into the SQL.
    	selectionArgs = new String[]{String.valueOf(projectId)};

    	Cursor cursor = db.query(table, columns, selection, selectionArgs, sortOrder, groupBy, having);

    	//// Adding to List
    	ArrayList<Metrica> list = new ArrayList<Metrica>();

    	if (cursor != null && cursor.moveToFirst()) {
    		do {
    			Metrica metrica = new Metrica();
    			metrica.setId(cursor.getInt(cursor.getColumnIndex("metricaid")));
    			metrica.setProyectoId(cursor.getInt(cursor.getColumnIndex("proyectoid")));
    			metrica.setDescription(cursor.getString(cursor.getColumnIndex("metricadsc")));
    			metrica.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
    			metrica.setEncuesta(cursor.getInt(cursor.getColumnIndex("encuesta")));
    			list.add(metrica);
    		} while (cursor.moveToNext());
    	}

    	// Closed only when a cursor was returned.
    	if (cursor != null) {
    		cursor.close();
    	}

    	db.close();

    	return list;
    }
	    
    /**
     * Loads every metric of the pdv's project, which opens and closes the database, and returns
     * true when at least one has encuesta equal to 1. An empty project gives false.
     */
    public boolean hasEncuestaInMetricas(Pdv pdv){
    	boolean hasEncuestaInMetricas = false;
    	ArrayList<Metrica> lMetricas = getAllMetricasByProject(pdv.getProyecto().proyectoid);
    	for ( Metrica metrica  : lMetricas) {
    		if(metrica.getEncuesta() == 1)
    			if(!hasEncuestaInMetricas)
    				hasEncuestaInMetricas=true;
    	}
    	return hasEncuestaInMetricas;
    }
    
    
    
	
	
}
