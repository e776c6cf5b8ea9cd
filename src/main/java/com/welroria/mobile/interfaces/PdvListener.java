/*
 * Callback that opens the item at a given list position.
 */
package com.welroria.mobile.interfaces;

public interface PdvListener {

    void open(int posicion);

}
