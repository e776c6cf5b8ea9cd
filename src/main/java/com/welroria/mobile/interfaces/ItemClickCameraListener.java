package com.welroria.mobile.interfaces;

/**
 * Camera-card click variant that identifies the view by an int.
 */
public interface ItemClickCameraListener {

    /**
     * Metodo click de las opciones de las tarjetas que muestran las fotos de camara
     *
     * @param vista        Vista seleccionada
     * @param esMaterial   Si es material de punto de venta o es evidencia de pregunta
     */
    void onClick(int vista, boolean esMaterial);
}
