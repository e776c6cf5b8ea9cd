/*
 * Holds one store record (Pdv) that is filled from server JSON by Gson, can be turned back into
 * JSON with Gson, and can be passed through Java serialization. Fields with a @SerializedName use
 * that JSON key. The others use their own field names as keys. The map Marker is transient, so
 * Gson and Java serialization both skip it and it must be set again after any round trip. Proyecto
 * and a list of Image objects are nested inside the record.
 */
package com.welroria.mobile.vo;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Pdv implements Serializable {
	/**
	 * A fixed serialization id lets instances serialized earlier still be read after the class
	 * changes in compatible ways.
	 */
	private static final long serialVersionUID = 1L;
	
	int id;
	@SerializedName("tiendaid")
	int idOnServer;
	int clienteId;
	String tienda;
	/**
	 * Transient: Gson leaves it out of the JSON, and after Java deserialization it comes back as
	 * null.
	 */
	transient Marker marker;
	@SerializedName("calle")
	String calle;
	String numCalle;
	@SerializedName("colonia")
	String colonia;
	@SerializedName("cp")
	String cp;
	@SerializedName("telefono")
	String telefono;
	/**
	 * Private, unlike the package-private fields around it, and stored under the JSON key "orden",
	 * so only getOrder and setOrder reach it from outside.
	 */
	@SerializedName("orden")
	private int order;
	@SerializedName("pic")
	String pic;
	@SerializedName("dueno")
	String dueno;
	@SerializedName("contacto")
	String contacto;
	String ndeterminante;
	@SerializedName("sucursal")
	String sucursal;
	@SerializedName("estadoid")
	int estadoId;
	@SerializedName("ciudadid")
	int ciudadId;
	@SerializedName("regionid")
	int regionId;
	@SerializedName("canalid")
	int canalId;
	@SerializedName("formatoid")
	int formatoId;
	String nielsen;
	int usuarioId;
	@SerializedName("longitude")
	double longitude;
	@SerializedName("latitude")
	double latitude;
	int done;
	int sincronizado;
	@SerializedName("proyecto")
	Proyecto proyecto;
	@SerializedName("horaIni")
	String horarioIni;
	@SerializedName("horaFin")
	String horarioFin;
	/**
	 * The JSON key "usuarioproyectotiendaid" is stored under the name idRuta, so lookups by JSON
	 * key and by getter name differ.
	 */
	@SerializedName("usuarioproyectotiendaid")
	int idRuta;

	int extra;

	private ArrayList<Image> lImage;
	
	public String getStringAttributesObject(){
		Gson gson=new Gson();
		return gson.toJson(this);
	}
	
	public String getCP() {
		return cp;
	}
	public String getCalle() {
		return calle;
	}
	public int getCanalId() {
		return canalId;
	}
	public int getCiudadId() {
		return ciudadId;
	}
	public int getClienteid() {
		return clienteId;
	}
	public String getColonia() {
		return colonia;
	}
	public String getContacto() {
		return contacto;
	}
	public int getDone() {
		return done;
	}
	public String getDueno() {
		return dueno;
	}
	public int getEstadoId() {
		return estadoId;
	}
	public int getExtra() {
		return extra;
	}
	public int getFormatoId() {
		return formatoId;
	}
	public String getHorarioFin() {
		return horarioFin;
	}
	public String getHorarioIni() {
		return horarioIni;
	}
	public int getId() {
		return id;
	}
	public int getIdOnServer() {
		return idOnServer;
	}
	public int getIdRuta() {
		return idRuta;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public Marker getMarker() {
		return marker;
	}
	public String getNdeterminante() {
		return ndeterminante;
	}
	public String getNielsen() {
		return nielsen;
	}
	public String getNumcalle() {
		return numCalle;
	}
	public int getOrder() {
		return order;
	}
	public String getPic() {
		return pic;
	}
	public Proyecto getProyecto() {
		return proyecto;
	}
	public int getRegionId() {
		return regionId;
	}
	public int getSincronizado() {
		return sincronizado;
	}
	public String getSucursal() {
		return sucursal;
	}
	public String getTelefono() {
		return telefono;
	}
	public String getTienda() {
		return tienda;
	}
	public int getUsuarioid() {
		return usuarioId;
	}
	public void setCP(String cP) {
		cp = cP;
	}
	public void setCalle(String calle) {
		this.calle = calle;
	}
	public void setCanalId(int canal) {
		this.canalId = canal;
	}
	public void setCiudadId(int ciudadId) {
		this.ciudadId = ciudadId;
	}
	public void setClienteid(int clienteid) {
		this.clienteId = clienteid;
	}
	public void setColonia(String colonia) {
		this.colonia = colonia;
	}
	public void setContacto(String contacto) {
		this.contacto = contacto;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public void setDueno(String dueno) {
		this.dueno = dueno;
	}
	public void setEstadoId(int estadoId) {
		this.estadoId = estadoId;
	}
	public void setExtra(int extra) {
		this.extra = extra;
	}
	public void setFormatoId(int formatoId) {
		this.formatoId = formatoId;
	}
	public void setHorarioFin(String horarioFin) {
		this.horarioFin = horarioFin;
	}
	public void setHorarioIni(String horarioIni) {
		this.horarioIni = horarioIni;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIdOnServer(int idOnServer) {
		this.idOnServer = idOnServer;
	}
	public void setIdRuta(int idRuta) {
		this.idRuta = idRuta;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	public void setNdeterminante(String ndeterminante) {
		this.ndeterminante = ndeterminante;
	}
	public void setNielsen(String nielsen) {
		this.nielsen = nielsen;
	}
	public void setNumcalle(String numcalle) {
		this.numCalle = numcalle;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setProyecto(Proyecto proyecto) {
		this.proyecto = proyecto;
	}
	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}
	public void setSincronizado(int sincronizado) {
		this.sincronizado = sincronizado;
	}
	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public void setTienda(String tienda) {
		this.tienda = tienda;
	}
	public void setUsuarioid(int usuarioId) {
		this.usuarioId = usuarioId;
	}
	/**
	 * Sets only id, tienda and calle. Every other int or double stays 0 and every other reference
	 * stays null until a setter runs.
	 */
	public Pdv (int id, String tienda, String calle){
		this.id = id;
		this.tienda = tienda;
		this.calle = calle;
	}

	public ArrayList<Image> getlImage() {
		return lImage;
	}

	public void setlImage(ArrayList<Image> lImage) {
		this.lImage = lImage;
	}

	/**
	 * No-argument constructor, for Gson or any caller that fills the fields afterwards through the
	 * setters.
	 */
	public Pdv() {
	}
	
}
