/*
 * Routes the app at startup, choosing between login, dashboard and a sync based on the saved sync
 * state. It first makes sure the database exists and holds the city list. With no dateSync it goes
 * to the login when online and shows an error when offline. If the day's sync is already done it
 * opens the dashboard. Otherwise, when online, it runs SyncDataTask and waits for the finish
 * broadcast on handlerSync. onStart also arms a one-minute timeout that clears the session and
 * opens the login, and onStop disarms it. handlerSync and syncDataTask are shared between the sync
 * path and that timeout.
 */
package com.welroria.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.sqlite.CiudadHandler;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.tasks.SyncDataTask;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.DialogUtils;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Ciudad;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.ConnectionSingleton;

import java.io.File;

public class SplashScreen extends Activity {

    private Context ctx = null;
    private static String TAG = "SplashScreen";
    SharedPreferences preferences;
    private IntentFilter receiveFilterSync;
    private IntentFilter receiveFilterSyncError;
    private Handler handlerError;
    private Runnable runnableGoToLogin;
    private SyncDataTask syncDataTask;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        ctx = this.getApplicationContext();
        setContentView(R.layout.splash);
        // Opening a writable database first creates or upgrades the schema, so the city query
        // below has tables to read.
        new SQLiteHelper(this).getWritableDatabase();
        // A new database gets its cities from the app's own list.
        if (new CiudadHandler(this).getCiudades().isEmpty()) {
            new Ciudad().insertAllCities(this);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = preferences.getString("usuario", "");
        // A null dateSync means no sync has been recorded on this device, so the user must log in
        // again.
        String last_sync = preferences.getString("dateSync", null);
        final Usuario user = gson.fromJson(json, Usuario.class);
        if (last_sync == null) {
            if (!NetworkUtils.isOnline(ctx)) {
                DialogUtils.showErrorDialog(this, "Conexión necesaria", "Necesita Internet para conectarse a su cuenta", true);
            } else {
                // Returning right away skips the rest of onCreate once the login has been started.
                this.finish();
                Intent newActivity = new Intent(ctx, LoginActivity.class);
                startActivity(newActivity);
                return;
            }
        } else if (SyncData.hasSyncToday(this)) {
            finish();
            Intent dashboard = new Intent(this, DashBoard.class);
            // CLEAR_TOP removes any activities above an existing DashBoard in the task instead of
            // stacking another copy.
            dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);
        } else if (NetworkUtils.isOnline(ctx)) {
            receiveFilterSync = new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD);
            // The receiver is registered before the task starts, so a finish broadcast cannot
            // arrive before anyone is listening.
            LocalBroadcastManager.getInstance(this).registerReceiver(handlerSync, receiveFilterSync);
            syncDataTask = new SyncDataTask(this);
            syncDataTask.execute();
        } else {
            DialogUtils.showErrorDialog(this, "Conexión necesaria", "Necesita Internet para conectarse a su cuenta", true);
        }
    }

    private BroadcastReceiver handlerSync = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fired by the BROADCAST_FINISH_DOWNLOAD broadcast. It closes the splash, records the
            // sync date, then opens the dashboard.
            finish();
            finishSync();
            Intent dashboard = new Intent(context, DashBoard.class);
            dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(dashboard);

        }
    };

    public void finishSync() {
        SyncData.addLastSyncDateToPrefs(this, true, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the foreground, so the one-minute timer
        // restarts from zero on each return.
        handlerError = new Handler();
        // After a minute on the splash, clear the session and go back to login
        runnableGoToLogin = new Runnable() {
            @Override
            public void run() {
                preferences.edit().remove("lastSync").apply();
                preferences.edit().remove("dateSync").apply();
                preferences.edit().remove("FrontActivity").apply();
                preferences.edit().remove("perfs").apply();
                preferences.edit().remove("capturaId").apply();
                preferences.edit().remove("TIPO_METRICAS").apply();
                preferences.edit().remove("currentPdv").apply();
                preferences.edit().remove("numTab").apply();
                preferences.edit().remove("FINISHED").apply();
                preferences.edit().remove("MODO_BETA").apply();
                preferences.edit().remove("CAMARA_BETA").apply();
                preferences.edit().remove("FirstSync").apply();
                preferences.edit().remove("pdv").apply();
                preferences.edit().apply();
                // Removing the database file forces the next login to rebuild local data from a
                // fresh sync. A sync still uploading keeps it: it rebuilds the database itself once
                // its upload is done.
                File globalDb = new File(ctx.getDatabasePath("spgmovil.db").getAbsolutePath());
                if (syncDataTask == null || syncDataTask.getStatus() == AsyncTask.Status.FINISHED) {
                    globalDb.delete();
                }
                // The sync still running is dropped, so it can't bring the home back over the login.
                LocalBroadcastManager.getInstance(SplashScreen.this).unregisterReceiver(handlerSync);
                if (syncDataTask != null) {
                    // cancel(false) does not interrupt work already running. AsyncTask then calls
                    // onCancelled instead of onPostExecute.
                    syncDataTask.cancel(false);
                }
                // The predicate matches every request, so the whole Volley queue is cancelled.
                ConnectionSingleton.getInstance(ctx).getRequestQueue().cancelAll(request -> true);
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // 60000 ms is one minute, counted from onStart.
        handlerError.postDelayed(runnableGoToLogin, 60000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen disarms the timeout, so it cannot fire while another activity is
        // showing.
        handlerError.removeCallbacks(runnableGoToLogin);
    }

}
