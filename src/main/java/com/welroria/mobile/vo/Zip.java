package com.welroria.mobile.vo;

/**
 * A zip of one store's photos for one day, kept in the "zips" table until it is uploaded.
 */
public class Zip {

    public int id;
    public String name;
    public String date;
    public int sync;

    public Zip(String name, String date, int sync) {
        this.name = name;
        this.date = date;
        this.sync = sync;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public int getSync() {
        return sync;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
