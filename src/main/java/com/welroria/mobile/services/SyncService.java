/*
 * Starts one sync pass each time the service is started. If the device is online a SyncTask runs;
 * otherwise a notification reports the failure. Destroying the service cancels that notification.
 * START_STICKY asks the system to restart the service after it is killed.
 */
package com.welroria.mobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.welroria.mobile.tasks.SyncTask;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.util.Notifications;

public class SyncService extends Service {

    private static final String TAG = SyncService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Notifications.CancelNotification(this);
        Log.i(TAG, "Service onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Service onStartCommand");
       if(NetworkUtils.isOnline(this)) {
           Log.d(TAG, "tenemos internet");

           SyncTask syncTask = new SyncTask(this);
           // Runs without waiting, so onStartCommand returns at once and the task completes in the
           // background.
           syncTask.execute();
       }else{
           Notifications.SendNotification(this, "Error en la sincronizaci\u00f3n, no hay Internet");
       }
        return Service.START_STICKY;
    }

}
