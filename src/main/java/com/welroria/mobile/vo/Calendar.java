/*
 * Carries one store schedule entry: a branch, address parts, one value per weekday and two ids.
 * Gson fills it from JSON with Spanish keys, or the public constructor fills it. It is
 * Serializable and can also travel between Android components as a Parcelable. For the Parcelable
 * path, writeToParcel and the protected Parcel constructor must handle the same thirteen fields in
 * the same order.
 */
package com.welroria.mobile.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Calendar implements Serializable, Parcelable{
	/**
	 * Fixed version id for Java serialization; changing it makes Calendar objects serialized
	 * earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("calle")
	String street;
	@SerializedName("colonia")
	String neighborhood;
	@SerializedName("calendarusuarioproyectotiendaid")
	int calendarUserProjectStoreId;
	@SerializedName("lunes")
	String monday;
	@SerializedName("martes")
	String tuesday;
	@SerializedName("miercoles")
	String wednesday;
	@SerializedName("jueves")
	String thursday;
	@SerializedName("viernes")
	String friday;
	@SerializedName("sabado")
	String saturday;
	@SerializedName("domingo")
	String sunday;
	int id;
	@SerializedName("sucursal")
	String branch;
	/**
	 * store has no SerializedName, so Gson fills it only from a JSON key literally named "store";
	 * in code it is set through setTienda.
	 */
	String store;
	
	/**
	 * Arguments come in the order branch, id, Monday to Sunday, then neighborhood; street, store
	 * and calendarUserProjectStoreId keep their defaults (null, null, 0) until their setters run.
	 */
	public Calendar(String sucursal,
			int id,
			String lunes,
			String martes,
			String miercoles,
			String jueves,
			String viernes,
			String sabado,
			String domingo,
			String colonia){
		this.branch = sucursal;
		this.id = id;
		this.monday = lunes;
		this.tuesday = martes;
		this.wednesday = miercoles;
		this.thursday = jueves;
		this.friday = viernes;
		this.saturday = sabado;
		this.sunday = domingo;
		neighborhood = colonia;
	}
	
	
	public int getCalendarusuarioproyectotiendaid() {
		return calendarUserProjectStoreId;
	}
	public String getCalle() {
		return street;
	}
	public String getColonia() {
		return neighborhood;
	}
	public String getDomingo() {
		return sunday;
	}
	public int getId() {
		return id;
	}
	public String getJueves() {
		return thursday;
	}
	public String getLunes() {
		return monday;
	}
	public String getMartes() {
		return tuesday;
	}
	public String getMiercoles() {
		return wednesday;
	}
	public String getSabado() {
		return saturday;
	}
	public String getSucursal() {
		return branch;
	}
	public String getTienda() {
		return store;
	}
	public String getViernes() {
		return friday;
	}
	public void setCalendarusuarioproyectotiendaid(int calendarusuarioproyectotiendaid) {
		this.calendarUserProjectStoreId = calendarusuarioproyectotiendaid;
	}
	public void setCalle(String calle) {
		this.street = calle;
	}
	public void setColonia(String colonia) {
		this.neighborhood = colonia;
	}
	public void setDomingo(String domingo) {
		this.sunday = domingo;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setJueves(String jueves) {
		this.thursday = jueves;
	}
	public void setLunes(String lunes) {
		this.monday = lunes;
	}
	public void setMartes(String martes) {
		this.tuesday = martes;
	}
	public void setMiercoles(String miercoles) {
		this.wednesday = miercoles;
	}
	public void setSabado(String sabado) {
		this.saturday = sabado;
	}
	public void setSucursal(String sucursal) {
		this.branch = sucursal;
	}
	public void setTienda(String tienda) {
		this.store = tienda;
	}
	public void setViernes(String viernes) {
		this.friday = viernes;
	}


	/**
	 * Returning 0 declares that the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * Writes id, branch, store, street, neighborhood, the project-store id, then Monday to Sunday;
	 * any change here needs the same change in the Parcel constructor, or values are read back
	 * into the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(branch);
		dest.writeString(store);
		dest.writeString(street);
		dest.writeString(neighborhood);
		dest.writeInt(calendarUserProjectStoreId);
		dest.writeString(monday);
		dest.writeString(tuesday);
		dest.writeString(wednesday);
		dest.writeString(thursday);
		dest.writeString(friday);
		dest.writeString(saturday);
		dest.writeString(sunday);
	}
	
	/**
	 * Android uses this static CREATOR to rebuild single Calendar objects and arrays of them from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<Calendar> CREATOR = new Parcelable.Creator<Calendar>() {
	    @Override
		public Calendar createFromParcel(Parcel in) {
	        return new Calendar(in);
	    }

	    @Override
		public Calendar[] newArray(int size) {
	        return new Calendar[size];
	    }
	};
	  
	/**
	 * Reads in exactly the order writeToParcel writes: the first int read is id and the second int
	 * read is calendarUserProjectStoreId.
	 */
	protected Calendar(Parcel in) {
		id = in.readInt();
		branch = in.readString();
		store = in.readString();
		street = in.readString();
		neighborhood = in.readString();
		calendarUserProjectStoreId = in.readInt();
		monday = in.readString();
		tuesday = in.readString();
		wednesday = in.readString();
		thursday = in.readString();
		friday = in.readString();
		saturday = in.readString();
		sunday = in.readString();
	}


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
