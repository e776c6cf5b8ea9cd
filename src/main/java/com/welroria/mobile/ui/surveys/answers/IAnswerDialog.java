/*
 * show matches DialogFragment.show(FragmentManager, String), so DialogFragment subclasses satisfy
 * it without declaring it.
 */
package com.welroria.mobile.ui.surveys.answers;

import androidx.fragment.app.FragmentManager;

import com.welroria.mobile.interfaces.OnClickDialogListener;

public interface IAnswerDialog {

    void show(FragmentManager fm, String className);

    void setListener(OnClickDialogListener listener);
}
