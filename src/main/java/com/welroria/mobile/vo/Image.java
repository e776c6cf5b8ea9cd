/*
 * Serializable image record whose id Gson reads from "imagen_id". It holds a path, a file name, an
 * image value, a sync flag and the ids of the capture and store it belongs to.
 */
package com.welroria.mobile.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable{
	@SerializedName("imagen_id")
	public int id;
	public String path;
	public String file;
	public String image;
	public int sync;
	/**
	 * capturaid is a long while Captura.getId returns an int, so assigning a capture id here
	 * widens it without loss.
	 */
	public long capturaid;
	public int tiendaid;
	
	public long getCapturaid() {
		return capturaid;
	}
	public String getFile() {
		return file;
	}
	public int getId() {
		return id;
	}
	
	public String getImage() {
		return image;
	}
	public String getPath() {
		return path;
	}
	public int getSync() {
		return sync;
	}
	
	public int getTiendaid() {
		return tiendaid;
	}
	public void setCapturaid(long capturaid) {
		this.capturaid = capturaid;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSync(int sync) {
		this.sync = sync;
	}
	public void setTiendaid(int tiendaid) {
		this.tiendaid = tiendaid;
	}
	
	
}
