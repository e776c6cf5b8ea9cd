package com.welroria.mobile.interfaces;

import android.view.View;
import android.widget.ImageButton;

/**
 * Click callback for photo cards; itemProgress lets the receiver update the card's
 * capture-progress button.
 */
public interface ItemClickListener {

    /**
     * Metodo click de las opciones de las tarjetas que muestran las fotos de camara
     *
     * @param vista        Vista seleccionada
     * @param accion       Accion a realizar
     * @param esMaterial   Si es material de punto de venta o es evidencia de pregunta
     * @param itemProgress Boton de progreso de captura
     */
    void onClick(View vista, int accion, boolean esMaterial, ImageButton itemProgress);
}
