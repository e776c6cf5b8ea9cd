package com.welroria.mobile.interfaces;

import com.welroria.mobile.dialog.DialogType;

/**
 * Interfaz para el uso del dialog
 */
public interface DialogBtnListener {
    /**
     * Called with the type of the dialog whose button was pressed.
     */
    void clickOnBtn(DialogType dialogType);
}
