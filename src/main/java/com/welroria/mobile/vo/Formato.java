/*
 * Format record with an id, a description and a chain id, read by Gson from "formatoid",
 * "formatodsc" and "cadenaid".
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

public class Formato 
{
	@SerializedName("formatoid")
	public int id;
	@SerializedName("formatodsc")
	public String desc;
	@SerializedName("cadenaid")
	public int cadenaid;
	public Formato()
	{
		
	}
	/**
	 * Arguments come as id, chain id, then description, which is not the order the fields are
	 * declared in.
	 */
	public Formato(int id, int cadena,String  desc)
	{
		this.id = id;
		this. desc = desc;
		this.cadenaid = cadena;
	}
	
}
