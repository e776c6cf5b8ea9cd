/*
 * Builds an AlertDialog with up to three buttons from a title, a message, a DialogType and the
 * button labels. newInstance puts all of these into the fragment arguments, and onCreateDialog
 * reads them back from there, so they survive the fragment being recreated. Each button reports to
 * the DialogBtnListener with a DialogType that identifies which button was pressed. The listener
 * is a plain field rather than an argument, so setBtnListener must be called on the instance
 * before any button is tapped.
 */
package com.welroria.mobile.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welroria.mobile.interfaces.DialogBtnListener;

public class CustomAlertDialogFragment extends DialogFragment {
    private static final String DIALOG_TITLE 		= "title";
    private static final String DIALOG_MESSAGE 		= "message";
    private static final String DIALOG_TYPE 		= "type";
    private static final String DIALOG_TITLE_BTNS 	= "title_btns";

    private DialogBtnListener btnListener;

    public CustomAlertDialogFragment() {}

    /**
     * titlesBtns must hold at least as many labels as the type's getValue asks for. Label 0 goes
     * to the positive button, 1 to the negative and 2 to the neutral.
     */
    public static CustomAlertDialogFragment newInstance(String title, String message, DialogType type, String ...titlesBtns){
        CustomAlertDialogFragment dialogFragment = new CustomAlertDialogFragment();

        Bundle args = new Bundle();
        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_MESSAGE, message);
        args.putSerializable(DIALOG_TYPE, type);
        args.putStringArray(DIALOG_TITLE_BTNS, titlesBtns);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title 			= null;
        String message 			= null;
        String[] btnTitles 		= null;

        DialogType type = DialogType.ONE_BTN;

        if(getArguments() != null){
            title		= getArguments().getString(DIALOG_TITLE, null);
            message 	= getArguments().getString(DIALOG_MESSAGE, null);
            btnTitles 	= getArguments().getStringArray(DIALOG_TITLE_BTNS);
            type 		= (DialogType) getArguments().get(DIALOG_TYPE);
        }

        AlertDialog.Builder myAlert	= new AlertDialog.Builder(getActivity());

        myAlert.setTitle(title);
        myAlert.setMessage(message);

        // getValue sets how many buttons to add. For example, a value of 2 adds the positive
        // button with btnTitles[0] and the negative button with btnTitles[1]. Values above 3 add
        // no further buttons.
        for (int i = 1; i <= type.getValue(); i++){
            switch(i){
                case 1:
                    myAlert.setPositiveButton(btnTitles[0], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ONE_BTN, TWO_BTNS and THREE_BTNS here name the button that was
                            // tapped, not the dialog's type.
                            btnListener.clickOnBtn(DialogType.ONE_BTN);
                        }
                    });
                    break;
                case 2:
                    myAlert.setNegativeButton(btnTitles[1], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btnListener.clickOnBtn(DialogType.TWO_BTNS);
                        }
                    });
                    break;
                case 3:
                    myAlert.setNeutralButton(btnTitles[2], new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            btnListener.clickOnBtn(DialogType.THREE_BTNS);
                        }
                    });
                    break;
            }
        }

        return myAlert.create();
    }

    /**
     * Not saved in the arguments, so it has to be set again on any new fragment instance.
     */
    public void setBtnListener(DialogBtnListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Kept by the fragment, so it holds before the dialog exists and after it is recreated.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
