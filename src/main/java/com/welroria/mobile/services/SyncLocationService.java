/*
 * Reports the device's position for a user once per start, but only before 19:00 local time. Each
 * start reads the user id and password from the intent, builds a fresh location client and asks
 * for a single high-accuracy fix. onConnected subscribes to updates once permission is held, and
 * onLocationChanged forwards the fix while online. sendMessageToUI both posts it to the server
 * through UserConnection and broadcasts it locally. From 19:00 on, a start cancels the alarm tied
 * to its own intent and stops the service.
 */
package com.welroria.mobile.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.UserConnection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SyncLocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, UserConnection.UserConnectionListener {

    /**
     * Replaced on every start before 19:00 and disconnected in onDestroy; it stays null if no
     * start has run before 19:00.
     */
    GoogleApiClient googleApiClient;
    /**
     * Shared across starts; onStartCommand resets it to one high-accuracy update, so each
     * connection delivers a single fix.
     */
    LocationRequest locationRequest = new LocationRequest();
    private static final String TAG = SyncLocationService.class.getSimpleName();

    public static final String ACTION_LOCATION_BROADCAST = SyncLocationService.class.getName() + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";

    /**
     * Set from the "password" extra on each start; it becomes null when that extra is absent.
     */
    public String password="";
    /**
     * Set from the "userid" extra, defaulting to 0 when absent.
     */
    public int userId = 0;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends the coordinates as strings so the broadcast extras carry text; they are parsed back to
     * double for the server call.
     */
    private void sendMessageToUI(String lat, String lng) {
        Log.d(TAG, "Sending info... lat " + lat);
        Log.d(TAG, "Sending info... lng " + lng);
        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);
        // Sends only the day, as four-digit year, month and day joined by hyphens, with no time of
        // day.
        String fecha = new SimpleDateFormat("yyyy-MM-dd").format(currentTime);

        UserConnection user = new UserConnection(getApplicationContext(), this);
        // Latitude and longitude come from String.valueOf(double), so parseDouble gets back the
        // same values.
        user.setParams(String.valueOf(userId),password,null,null,Double.parseDouble(lat),Double.parseDouble(lng),fecha);
        user.execute();
        // Listeners registered for ACTION_LOCATION_BROADCAST receive the position whether or not
        // the server call succeeds.
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra(EXTRA_LATITUDE, lat);
        intent.putExtra(EXTRA_LONGITUDE, lng);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Either fine or coarse permission is enough; without both, no updates are requested and
        // no fix ever arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.d(TAG, "Connected to Google API");
        } else {
            // Permission was not granted
            Log.d(TAG, "== Error On onConnected() Permission not granted");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Failed to connect to Google API");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Location changed");
        // A fix that arrives while offline is dropped, and none is sent later.
        if (location != null) {
            Log.d(TAG, "== location != null");
            if(NetworkUtils.isOnline(this)) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                //Send result to activities
                sendMessageToUI(latitude, longitude);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        password = intent.getStringExtra("password");
        userId =  intent.getIntExtra("userid",0);
        Log.d(TAG,"ON START COMMAND"+ userId);
        Log.d(TAG,"ON START COMMAND"+ (password != null ? "****" : null));
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY is 0 to 23 in local time, so 18:59 gives 18 and passes, while 19:00 gives 19
        // and stops the service.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        Log.d(TAG,"HOUR : " + hour);
        boolean isBeforeSevenPM = hour < 19;
        Log.d(TAG,"BOOLEAN"+ isBeforeSevenPM);
        if(isBeforeSevenPM) {
            // The client of an earlier start is let go before this start's one connects.
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            locationRequest.setNumUpdates(1);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            googleApiClient.connect();
        }else {
            // With request code 0 and flags 0, this PendingIntent matches an alarm set with an
            // equal intent, so cancel removes the repeating start that launched this service.
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    intent, 0);
            AlarmManager alarmService = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            alarmService.cancel(pendingIntent);
            Log.d(TAG,"detenemos el proceso");
            this.stopSelf();
        }
        // A service the system recreates gets its last start intent again, never a null one.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void userResponse(Usuario usuario) {

    }

    @Override
    public void userError(String err) {

    }
}
