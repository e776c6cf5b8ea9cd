/*
 * A single-button alert whose text is read from the fragment arguments each time the dialog is
 * built.
 */
package com.welroria.mobile.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.welroria.mobile.R;

/**
 * A message with an OK button. The message is kept in the arguments, so it survives recreation.
 */
public class MessageDialogFragment extends DialogFragment {

    private static final String MESSAGE = "message";

    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setMessage(message);
        return fragment;
    }

    /**
     * Replaces the arguments with a new bundle. It must be called before the fragment is added,
     * because setArguments fails once the fragment's state is saved.
     */
    public void setMessage(String message) {
        Bundle args = new Bundle();
        args.putString(MESSAGE, message);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments the dialog has no message. The null listener means OK only dismisses
        // the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments() != null ? getArguments().getString(MESSAGE) : null)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
