/*
 * Asks the user to confirm logging out as soon as the screen opens. If they confirm, it wipes the
 * day's session state and sends them back to the login. onCreate loads the default preferences
 * into prefs before showDialog runs, because the confirm handler uses that field. Confirming
 * clears a fixed set of preference keys and calls the user prefs' deleteDateUpdate. It then
 * deletes the local database file and clears the public Pictures folder down to one level of
 * subfolders, and finally opens the login in a fresh task. Declining leaves this screen open.
 */
package com.welroria.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

public class SettingsStorageActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private SharedPreferences prefs;
    private Button btnLogout;
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_detail);
        // Must be set before showDialog, because the confirm handler reads prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every onCreate, so a recreated activity asks again.
        showDialog();
    }

    private void showDialog() {
        Log.d("lo", "estamos saliendo2");
        new AlertDialog.Builder(this)
                .setTitle("Cerrar Sesión")
                .setMessage("Desconectarte borrará todos los datos capturados del día.\n ¿Seguro que quieres salir?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UserSharedPref pref = new UserSharedPref(getApplicationContext());
                        // Each key is removed in its own editor and written asynchronously with
                        // apply. Removing a key that is not present changes nothing.
                        prefs.edit().remove("lastSync").apply();
                        prefs.edit().remove("dateSync").apply();
                        prefs.edit().remove("FINISHED").apply();
                        prefs.edit().remove("FirstSync").apply();
                        prefs.edit().remove("FrontActivity").apply();
                        prefs.edit().remove("perfs").apply();
                        prefs.edit().remove("capturaId").apply();
                        prefs.edit().remove("TIPO_METRICAS").apply();
                        prefs.edit().remove("currentPdv").apply();
                        prefs.edit().remove("numTab").apply();
                        prefs.edit().remove("pdv").apply();
                        prefs.edit().remove("FINISHED").apply();
                        prefs.edit().remove("FirstSync").apply();
                        prefs.edit().remove("prefs").apply();
                        prefs.edit().apply();
                        pref.deleteDateUpdate();
                        // getDatabasePath resolves the name inside the app's database folder.
                        // delete returns false when the file is missing, and that result is not
                        // checked.
                        File globalDb = new File(getDatabasePath("spgmovil.db").getAbsolutePath());
                        globalDb.delete();
                        // Uses the shared, public Pictures directory, not app-private storage.
                        String sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        File dir = new File(sd);
                        // A folder the app may not list gives null, and nothing is deleted there.
                        File[] files = dir.listFiles();
                        if (dir.exists() && files != null) {
                            Log.d("example", "dentro");
                            for (File tmpf : files) {
                                // Only the direct children of a subfolder are deleted. File.delete
                                // removes only empty folders, so a subfolder that still holds a
                                // non-empty folder stays in place.
                                if (tmpf.isDirectory()) {
                                    Log.d("example", "tmpf" + tmpf.exists());
                                    Log.d("example", "tmpf" + tmpf.getAbsolutePath());
                                    File[] second = tmpf.listFiles();
                                    if (second != null && second.length > 0)
                                        for (File s : second) {
                                            Log.d("example", "tmpf" + s.getAbsolutePath());
                                            s.delete();
                                        }
                                }
                                // Runs after the subfolder's contents are gone, because
                                // File.delete cannot remove a folder that still has entries.
                                tmpf.delete();
                            }
                        }
                        // The session is gone: back to the login, with nothing left behind it.
                        Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                        login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(login);
                        // Closes this screen too, so Back from the login cannot return to it.
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // The builder's buttons close the dialog themselves, so declining just leaves
                    // the settings screen showing.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

    }
}
