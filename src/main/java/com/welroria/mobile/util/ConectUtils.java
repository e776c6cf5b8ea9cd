/*
 * Checks device settings that other work depends on: automatic time zone, automatic date and time,
 * and both GPS and network location. Each check returns true when the setting is on; otherwise it
 * shows a two-button CustomAlertDialogFragment that can open the matching system settings screen.
 * The static helpers copy the app database file into the app's external Downloads folder. An
 * instance keeps the given Context for dialogs and intents, plus a LocationManager taken from the
 * application context.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.welroria.mobile.R;
import com.welroria.mobile.dialog.CustomAlertDialogFragment;
import com.welroria.mobile.dialog.DialogType;
import com.welroria.mobile.interfaces.DialogBtnListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConectUtils {

    private final String TAG = ConectUtils.class.getSimpleName();

    private Context ctx;
    private LocationManager locationManager;

    public ConectUtils(Context context) {
        ctx = context;
        locationManager = (LocationManager) ctx.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams are closed however the copy ends.
        try (FileInputStream in = new FileInputStream(src);
             FileOutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop. Each write uses only the len
            // bytes just read, so a 1324-byte file is copied as 1024 bytes and then 300.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static void saveDB(Context context){
        // Copies spgmovil.db to sp-material.db in the app's own Downloads folder, which other apps
        // can't read. A failed copy is only printed.
        String databasePath = context.getDatabasePath("spgmovil.db").getAbsolutePath();
        Log.d("database src", databasePath);
        File database = new File(databasePath);
        String sqliteMaterialPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/sp-material.db";
        Log.d("database dst", sqliteMaterialPath);
        File databaseCopy = new File(sqliteMaterialPath);

        try {
            copy(database,databaseCopy);
            Log.d("debug","database copied");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isEnableAutoTimeZone(FragmentManager fragmentManager) {
        // Returns false whenever the dialog is shown. The method does not wait, and the user's
        // button choice is not reported back to the caller.
        if (AutoTimeZoneAutomaticUtils.isAutomatic(ctx)) {
            return true;
        } else {
            CustomAlertDialogFragment dialog = CustomAlertDialogFragment.newInstance("No tienes Activada la zona horaria automatica!!",
                    "Activacion Requerida", DialogType.TWO_BTNS,
                    ctx.getString(R.string.btn_active), ctx.getString(R.string.btn_cancel));

            dialog.setBtnListener(new DialogBtnListener() {
                @Override
                public void clickOnBtn(DialogType tag) {
                    // The tag the dialog reports picks the action: ONE_BTN starts the date
                    // settings screen through ctx, and TWO_BTNS only dismisses the dialog.
                    switch (tag) {
                        case ONE_BTN:
                            //open settings
                            Intent myIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                            ctx.startActivity(myIntent);
                            break;
                        case TWO_BTNS:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            // TAG, the simple class name, is the fragment tag for all three dialogs.
            dialog.show(fragmentManager, TAG);
        }

        return false;
    }

    public boolean isEnableDateTimeAuto(FragmentManager fragmentManager) {
        // Same flow as isEnableAutoTimeZone, but the check is DateTimeAutomaticUtils and the
        // message is about automatic date and time.
        if (DateTimeAutomaticUtils.isAutomatic(ctx)) {
            return true;
        } else {
            CustomAlertDialogFragment dialog = CustomAlertDialogFragment.newInstance("No tienes Activado la hora y fecha automaticas!!",
                    "Activacion Requerida", DialogType.TWO_BTNS,
                    ctx.getString(R.string.btn_active), ctx.getString(R.string.btn_cancel));

            dialog.setBtnListener(new DialogBtnListener() {
                @Override
                public void clickOnBtn(DialogType tag) {
                    switch (tag) {
                        case ONE_BTN:
                            //open settings
                            Intent myIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                            ctx.startActivity(myIntent);
                            break;
                        case TWO_BTNS:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show(fragmentManager, TAG);
        }

        return false;
    }

    public boolean isEnableGpsWifi(FragmentManager fragmentManager) {
        // Both providers must be on. With GPS on and network location off, the dialog is still
        // shown and the method returns false.
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (networkEnabled && gpsEnabled) {
            return true;
        } else {
            CustomAlertDialogFragment dialog = CustomAlertDialogFragment.newInstance(ctx.getString(R.string.msg_active_wifi_gps),
                    ctx.getString(R.string.title_active_wifi_gps), DialogType.TWO_BTNS,
                    ctx.getString(R.string.btn_active), ctx.getString(R.string.btn_cancel));

            dialog.setBtnListener(new DialogBtnListener() {
                @Override
                public void clickOnBtn(DialogType tag) {
                    switch (tag) {
                        case ONE_BTN:
                            //open settings
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            ctx.startActivity(myIntent);
                            break;
                        case TWO_BTNS:
                            dialog.dismiss();
                            break;
                    }
                }
            });

            dialog.show(fragmentManager, TAG);
        }

        return false;
    }
}
