/*
 * Note attached to a capture, with a type, a file name, a comment, a local id, a sync flag and an
 * id from the server.
 */
package com.welroria.mobile.vo;

public class Nota {
	/**
	 * A tipo value of 1 marks an audio note; the class itself never compares tipo against this
	 * constant.
	 */
	public static final int AUDIO_TYPE = 1;
	private int id, tipo, capturaId, sync;
	private String archivo, comentario;
	int idOnServer; // server persisted id
	
	public Nota(){}
	
	/**
	 * Parameter order is id, capturaId, tipo, which differs from the field order; sync and
	 * idOnServer stay 0 until set.
	 */
	public Nota(int id, int capturaId, int tipo, String archivo, String comentario){
		this.id = id;
		this.capturaId = capturaId;
		this.tipo = tipo;
		this.archivo = archivo;
		this.comentario = comentario;
	}

	public String getArchivo() {
		return archivo;
	}

	public int getCapturaId() {
		return capturaId;
	}

	public String getComentario() {
		return comentario;
	}

	public int getId() {
		return id;
	}

	public int getIdOnServer() {
		return idOnServer;
	}

	public int getSync() {
		return sync;
	}

	public int getTipo() {
		return tipo;
	}

	public void setArchivo(String archivo) {
		this.archivo = archivo;
	}

	public void setCapturaId(int capturaId) {
		this.capturaId = capturaId;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIdOnServer(int idOnServer) {
		this.idOnServer = idOnServer;
	}

	public void setSync(int sync) {
		this.sync = sync;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
}
