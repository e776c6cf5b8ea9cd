/*
 * City record with an id, a state id and a description, filled by Gson from the keys "ciudadid",
 * "estadoid" and "ciudaddsc". insertAllCities parses each JSON string in the bundled ciudades
 * array resource and passes the full list to CiudadHandler in one call.
 */
package com.welroria.mobile.vo;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.welroria.mobile.R;
import com.welroria.mobile.sqlite.CiudadHandler;

import java.util.ArrayList;

public class Ciudad 
{
	@SerializedName("ciudadid")
	public int id;
	public int estadoid;
	@SerializedName("ciudaddsc")
	public String desc;
	
	public Ciudad()
	{
		
	}
	
	public Ciudad(int id, int estadoid, String desc)
	{
		this.id = id;
		this.estadoid = estadoid;
		this.desc = desc;		
	}
	
	public String getDesc() {
		return desc;
	}
	public int getEstadoid() {
		return estadoid;
	}
	public int getId() {
		return id;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setEstadoid(int estadoid) {
		this.estadoid = estadoid;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Neither reads nor changes this instance. Insertion runs only after the loop, so a malformed
	 * entry makes Gson throw before any city is inserted.
	 */
	public void insertAllCities(Context context)
	{
		Gson daCities				= new Gson();
		ArrayList<Ciudad> lCities 	= new ArrayList<Ciudad>() ;
		CiudadHandler venta = new CiudadHandler(context);
		int elem = 0;
		String[] loadCities = context.getResources().getStringArray(R.array.ciudades);
		
		for (String city: loadCities) 
		{	
			// elem++ yields the old value, so the log lines read ciudades0, ciudades1 and so on,
			// one per entry.
			Log.d("ciudad", "ciudades"+elem++);
			lCities.add(daCities.fromJson(city, Ciudad.class));
		}
		venta.insertAllCiudad(lCities);	
	}
}
