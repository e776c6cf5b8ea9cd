/*
 * Message attached to a capture, with urgent and sent flags and an integer sync state read and
 * written through getSincronizado and setSincronizado.
 */
package com.welroria.mobile.vo;

public class Mensaje {
	int id;
	int capturaId;
	String message;
	private boolean urgent, sent;
	int synced;
	
	public int getCapturaId() {
		return capturaId;
	}
	public int getId() {
		return id;
	}
	public String getMessage() {
		return message;
	}	
	public int getSincronizado() {
		return synced;
	}
	public boolean isSent() {
		return sent;
	}
	public boolean isUrgent() {
		return urgent;
	}
	public void setCapturaId(int capturaId) {
		this.capturaId = capturaId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	public void setSincronizado(int synced) {
		this.synced = synced;
	}
	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}
	public Mensaje(){}
	
	/**
	 * Leaves id and synced at 0 and sent at false; the four-argument constructor below takes
	 * synced as well.
	 */
	public Mensaje(int capturaId, String message, boolean urgent){
		this.capturaId = capturaId;
		this.message = message;
		this.urgent = urgent;
	}
	
	public Mensaje(int capturaId, String message, boolean urgent, int synced){
		this.capturaId = capturaId;
		this.message = message;
		this.synced = synced;
		this.urgent = urgent;
	}
}
