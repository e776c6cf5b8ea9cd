/*
 * Decides at start-up whether to run a full download sync or only an upload, and keeps the
 * last-sync date in the default SharedPreferences. hasSyncToday reads the stored dateSync day, and
 * addLastSyncDateToPrefs writes it. init_sync_download uses that answer either to start
 * SyncService and open DashBoard, or to clear photos and rebuild the local database before
 * fetching project data. The prefs field is static and is shared by every instance and every
 * static call.
 */
package com.welroria.mobile.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.welroria.mobile.BaseActivity;
import com.welroria.mobile.DashBoard;
import com.welroria.mobile.MyApplication;
import com.welroria.mobile.UserSharedPref;
import com.welroria.mobile.services.SyncService;
import com.welroria.mobile.sqlite.SQLiteHelper;
import com.welroria.mobile.util.PhotoUtils;
import com.welroria.mobile.vo.Ciudad;
import com.welroria.mobile.vo.Err;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.ProjectConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyncData {

    private static String TAG = "com.welroria.mobile.action.SyncData";
    /**
     * Static, so it is set by whichever of the constructor, hasSyncToday or addLastSyncDateToPrefs
     * runs first, and is reused afterwards.
     */
    static SharedPreferences prefs;

    private Usuario mUser;
    private Context ctx = null;

    public SyncData(Context _ctx) {
        this.ctx = _ctx;
        if (mUser == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this.ctx);
            String pref_user = prefs.getString("usuario", "");
            mUser = new Gson().fromJson(pref_user, Usuario.class);

        }
    }

    /**
     * Stores today's date as dd-MM-yyyy under dateSync and/or the date with hours and minutes as
     * dd-MM-yyyy HH:mm under lastSync; with both flags false it writes nothing. hasSyncToday
     * compares only the day, so dateSync alone decides whether a day counts as synced.
     */
    public static void addLastSyncDateToPrefs(Context ctx,
                                              boolean onlyDate, boolean onlyTime) {

        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        }

        SimpleDateFormat sdfDateLast = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat sdfDate = new SimpleDateFormat(
                "dd-MM-yyyy HH:mm", Locale.getDefault());

        Date actual = Calendar.getInstance().getTime();
        String fDate = sdfDate.format(actual);
        String lastDate = sdfDateLast.format(actual);

        if (onlyDate) {
            prefs.edit().putString("dateSync", lastDate).apply();
        }

        if (onlyTime) {
            prefs.edit().putString("lastSync", fDate).apply();
        }
    }

    public static boolean hasSyncToday(Context ctx) {
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String lastSyncDate = prefs.getString("dateSync", null);
        SimpleDateFormat sdfDateLast = new SimpleDateFormat(
                "dd-MM-yyyy", Locale.getDefault());
        Date lastSync;
        long lastSyncMilis = 0;

        // The stored day parses to local midnight of that day, which DateUtils.isToday accepts
        // when it is today. A parse failure leaves lastSyncMilis at 0, the epoch, so the answer is
        // false and a full sync follows.
        if (lastSyncDate != null) {
            try {
                lastSync = sdfDateLast.parse(lastSyncDate);
                lastSyncMilis = lastSync.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                Err err = new Err("parseDate");
                MyApplication.lErrors.add(err);
                Crashlytics.getInstance().core.log(1, TAG+"_hasSyncToday", "parseException: " + e.getMessage());
            }
        }

        if(lastSyncDate != null){
            return DateUtils.isToday(lastSyncMilis);
        }else{
            return false;
        }
    }

    public Integer init_sync_download() {
        boolean hasSyncToday = hasSyncToday(ctx);
        UserSharedPref pref = new UserSharedPref(ctx);
        pref.getVersion();
        try {
            if (hasSyncToday) {
                Log.d("init_sync_download", "Ya ha sincronizado, subiendo");

                ctx.startService(new Intent(ctx.getApplicationContext(),
                        SyncService.class));

                Intent intent = new Intent(ctx, DashBoard.class);
                // The flag is needed because ctx may not be an Activity, and starting an activity
                // from another kind of context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                // Full sync path: BaseActivity.sync runs first, then stored photos are deleted,
                // every table is dropped and recreated, cities are reloaded, and project data is
                // requested for the user's plan id.
                BaseActivity.sync(ctx);

                PhotoUtils.deleteAllPhotos(ctx);

                Log.d("init_sync_download", "OK init Sync");
                /* Borra la base de datos y la vuelve a crear */
                SQLiteHelper dbh = new SQLiteHelper(ctx);
                SQLiteDatabase db = dbh.getWritableDatabase();

                dbh.dropAllTables(db);
                dbh.createAllTables(db);
                new Ciudad().insertAllCities(ctx);
                String planId = String.valueOf(Usuario.getUser(ctx).planId);
                ProjectConnection projConnection = new ProjectConnection(ctx);
                projConnection.setParams(planId);
                projConnection.execute();
            }
        } catch (Exception e) {
            // Any failure is only printed, and the method always returns null, so callers cannot
            // tell which path ran or whether it succeeded.
            e.printStackTrace();
        }
        return null;
    }

}
