/*
 * Shows simple AlertDialogs with a centered message on the UI thread. One is a result dialog whose
 * OK button can close its activity; the other is a metrics error dialog with an alert icon.
 * showErrorDialog moves the call to the UI thread and then runs showResultDialog.
 */
package com.welroria.mobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public class DialogUtils {

    // Alert Messages
    public static final String CONNECTION_NEDDED = "Conexión necesaria";
    public static final String CONNECTION_NEDDED_MSG = "Necesita Internet para conectarse a su cuenta";

    /** show result dialog on the UI thread, optionally closing the activity **/
    public static void showErrorDialog(final Context context, final String title, final String m, final boolean finishActivity) {
        //helper to show dialog
        ((Activity)context).runOnUiThread(new Runnable() {
            // context must be an Activity, because it is cast to reach runOnUiThread, and any
            // other Context fails the cast.
            public void run() {
                DialogUtils.showResultDialog(title,m,((Activity)context),finishActivity);
            }
        });
    }


    /**show error metrics**/
    public static void showErrorInMetricas(final Activity activity, final String title, final String m) {
        //helper to show dialog
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog ad = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(m)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // The message view is looked up after show(), once the dialog's views have been
                // created.
                TextView messageText = (TextView)ad.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
            }
        });
    }

    /** base method msgDialog **/
    public static void showResultDialog(final String title, final String m, final Activity activity, final boolean finishActivity) {
        try{
            // Nothing is shown for a null or finishing activity.
            if(activity!=null && !activity.isFinishing()) {
                AlertDialog ad = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(m)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                if(finishActivity) {
                                    activity.finish();
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
                // Once set, back presses and outside taps do not close the dialog, so OK is the
                // only way out and finishActivity is always applied.
                ad.setCancelable(false);
                TextView messageText = (TextView)ad.findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
            }
        }catch (NullPointerException e){
            e.printStackTrace();

            // A NullPointerException, such as one from a missing message view, is printed. If
            // finishActivity is set, the activity is then closed at once instead of after OK.
            if(finishActivity && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }


}
