/*
 * Callbacks for a dialog's save and cancel actions.
 */
package com.welroria.mobile.interfaces;

public interface OnClickDialogListener {
    void onDialogSave();
    void onDialogCancel();
}
