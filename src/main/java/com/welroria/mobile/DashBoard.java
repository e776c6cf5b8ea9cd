/*
 * Home screen: each tap on an entry button opens its screen, and the options menu offers a manual
 * sync, the settings screen and the beta camera switch. The promoters entry is shown or hidden
 * once, in onCreate, from the stored profile. A local broadcast receiver listens for two sync
 * actions and rebuilds the activity when either one arrives. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it lives exactly as long as this activity instance.
 */
package com.welroria.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.tasks.SyncDataTask;
import com.welroria.mobile.ui.promotor.PromotorActivity;
import com.welroria.mobile.util.Constants;

/**
 * The home: the header, last sync, office message and last ticket parts, and the entries to the
 * route, the calendar, the promoters (supervisors, profile 5), messages and settings.
 */
public class DashBoard extends BaseActivity implements View.OnClickListener {

    /**
     * Default shared preferences, read in onCreate; the beta switch listener also writes to them
     * later.
     */
    private SharedPreferences prefs;

    /** A sync started here ends with one of these; the day is recorded and the parts shown again. */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the finish-download action records the date; a BROADCAST_SYNCHRONIZATION
            // broadcast skips this and goes straight to the rebuild.
            if (Constants.BROADCAST_FINISH_DOWNLOAD.equals(intent.getAction())) {
                SyncData.addLastSyncDateToPrefs(DashBoard.this, true, true);
            }
            // Rebuilding runs onCreate and onCreateOptionsMenu again, so the profile and camera
            // flags are read afresh. The old instance's onDestroy removes its receiver, and the
            // new instance registers its own.
            recreate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.btn_ruta).setOnClickListener(this);
        findViewById(R.id.btn_calendario).setOnClickListener(this);
        findViewById(R.id.btn_mensajes).setOnClickListener(this);
        View promotores = findViewById(R.id.btn_promotores);
        promotores.setOnClickListener(this);
        // A missing PERFIL_ID reads as 0 and hides the entry; only a profile of exactly 5 shows
        // it.
        promotores.setVisibility(prefs.getInt("PERFIL_ID", 0) == 5 ? View.VISIBLE : View.GONE);

        IntentFilter filter = new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD);
        filter.addAction(Constants.BROADCAST_SYNCHRONIZATION);
        // The receiver is registered for the activity's whole life rather than only while it is
        // visible, so a sync that finishes in the background still rebuilds the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. Without it, LocalBroadcastManager would
        // keep a reference to the destroyed activity and would still call recreate on it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.btn_ruta:
                startActivity(new Intent(this, TabsPdvActivity.class));
                break;
            case R.id.btn_calendario:
                startActivity(new Intent(this, TabsCalendario.class));
                break;
            case R.id.btn_promotores:
                startActivity(new Intent(this, PromotorActivity.class));
                break;
            case R.id.btn_mensajes:
                startActivity(new Intent(this, SendMessageActivity.class));
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The beta camera switch, as on the metrics screen: shown only when the user's profile
        // allows it and the camera API is there; it writes MODO_BETA as 1 or 0.
        MenuItem item = menu.findItem(R.id.switchCamera);
        // The switch is shown only when CAMARA_BETA is nonzero and the device runs an API level
        // above M, that is 24 or later.
        item.setVisible(prefs.getInt("CAMARA_BETA", 0) != 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.M);
        item.setActionView(R.layout.switch_layout);
        Switch actionBarSwitch = item.getActionView().findViewById(R.id.switchForActionBar);
        // Only a stored 1 shows the switch as checked; a missing key or any other value shows it
        // unchecked.
        actionBarSwitch.setChecked(prefs.getInt("MODO_BETA", 0) == 1);
        actionBarSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                prefs.edit().putInt("MODO_BETA", isChecked ? 1 : 0).apply());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sync:
                // The screen refreshes when one of the two broadcasts registered in onCreate
                // arrives, not when this call returns.
                new SyncDataTask(this).execute();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsStorageActivity.class));
                return true;
        }
        // Items not handled here, such as home, go to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
