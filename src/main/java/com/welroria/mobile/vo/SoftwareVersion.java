/*
 * Holds the update information read from a JSON array. parse takes the first object in the array
 * and builds an instance from its "code" and "daysLeft" values. Every other field keeps its
 * default until a setter runs. When parsing fails, the result is null instead of an exception.
 */
package com.welroria.mobile.vo;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftwareVersion {

	int id;
	int code;
	int severity;
	Date fecha;
	private Date fechaLimite;
	private int daysToUpdate;
	
	public SoftwareVersion (int code, int daysToUpdate){
		this.code = code;
		this.daysToUpdate = daysToUpdate;
	}
	
	/**
	 * Worked example: [{"code":12,"daysLeft":3}] gives code 12 and daysToUpdate 3. A malformed
	 * string, an empty array, a missing key or a non-integer value all reach the catch and return
	 * null, so callers must check for null.
	 */
	public static SoftwareVersion parse (String jsonArray){
		try {
			JSONArray ja = new JSONArray(jsonArray);
			JSONObject jo = ja.getJSONObject(0);
			
			int code = jo.getInt("code");
			int daysLeft = jo.getInt("daysLeft");
			
			return new SoftwareVersion(code, daysLeft);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getCode() {
		return code;
	}

	public int getDaysToUpdate() {
		return daysToUpdate;
	}

	public Date getFecha() {
		return fecha;
	}

	public Date getFechaLimite() {
		return fechaLimite;
	}


	public int getId() {
		return id;
	}

	public int getSeverity() {
		return severity;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDaysToUpdate(int daysToUpdate) {
		this.daysToUpdate = daysToUpdate;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}


	public void setFechaLimite(Date fechaLimite) {
		this.fechaLimite = fechaLimite;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}
	
	
}
