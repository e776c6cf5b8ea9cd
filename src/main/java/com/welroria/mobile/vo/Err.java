package com.welroria.mobile.vo;

/**
 * An upload error gathered in MyApplication.lErrors: the HTTP status (0 when there was none), the
 * message and where it happened.
 */
public class Err {

    public int statusCode;
    public String message;
    public String where;

    public Err(String where) {
        this.where = where;
    }

    public Err(int statusCode, String message, String where) {
        this.statusCode = statusCode;
        this.message = message;
        this.where = where;
    }
}
