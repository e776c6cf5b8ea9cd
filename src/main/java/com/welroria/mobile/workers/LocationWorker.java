/*
 * Gets one high-accuracy location fix through a GoogleApiClient and sends the coordinates, with
 * the stored user's id and password and today's date, to the server through UserConnection. doWork
 * starts the connection and copies the credentials from preferences into fields. onConnected then
 * submits the shared request, and onLocationChanged hands the fix to sendMessageToUI, which reads
 * those fields. All of this arrives on callbacks after connect() returns. doWork itself always
 * ends in retry or failure, never success.
 */
package com.welroria.mobile.workers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.welroria.mobile.services.SyncLocationService;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.UserConnection;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocationWorker extends Worker implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, UserConnection.UserConnectionListener {

    private static final String TAG = LocationWorker.class.getName();
    public static final String ACTION_LOCATION_BROADCAST = SyncLocationService.class.getName() + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    /**
     * Shared by doWork, which limits it to one high-accuracy update, and onConnected, which
     * submits it.
     */
    LocationRequest mLocationRequest = new LocationRequest();
    GoogleApiClient googleApiClient;
    private Context context;
    /**
     * Set from the stored user in doWork and read in sendMessageToUI; they keep the empty defaults
     * until doWork has parsed the user.
     */
    public String password="";
    public int userId=0;

    public LocationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context=context;
    }

    /**
     * Server replies to the coordinate upload are not acted on; neither callback changes any
     * state.
     */
    @Override
    public void userError(String error) {

    }

    @Override
    public void userResponse(Usuario u) {

    }

    /**
     * Sends the coordinates to the server rather than to any screen. The strings are parsed back
     * into doubles, which String.valueOf and Double.parseDouble round-trip exactly, and today's
     * date in yyyy-MM-dd goes with them.
     */
    private void sendMessageToUI(String lat, String lng) {
        Log.d(TAG, "Sending info... lat "+lat);
        Log.d(TAG, "Sending info... lng "+lng);

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String stringDate = dateformat.format(currentTime);

        UserConnection userConnection = new UserConnection(getApplicationContext(),this);
        //SE LLAMA PARA MANDAR SOLO LA COORDENADAS
        userConnection.setParams(String.valueOf(userId),password,null,null,Double.parseDouble(lat),Double.parseDouble(lng),stringDate);
        userConnection.execute();

    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            // Only one update is requested, so onLocationChanged fires at most once for this
            // request.
            mLocationRequest.setNumUpdates(1);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // connect() returns at once; onConnected and the location fix arrive later on
            // callbacks, possibly after doWork has returned.
            googleApiClient.connect();

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            Usuario u = new Gson().fromJson(sharedPreferences.getString("usuario",""), Usuario.class);
            userId = u.id;
            password = u.password;
            // Retry rather than success makes WorkManager schedule this work again after its
            // backoff delay instead of marking it finished.
            return Result.retry();

        }catch (Throwable e){
            // Any throwable from building the client or reading the stored user, including the one
            // thrown when no user was parsed, ends the work as failed, so it is not scheduled
            // again.
            Log.d(TAG,"throw"+e);
            return Result.failure();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The request is skipped only when both fine and coarse location permission are denied;
        // either one granted is enough to continue.
        if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "== Error On onConnected() Permission not granted");
            //Permission not granted by user so cancel the further execution.
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);


        Log.d(TAG, "Connected to Google API");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "Failed to connect to Google API");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Connection suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Location changed");
        // A null location is dropped without any upload.
        if (location != null) {
            Log.d(TAG, "== location != null");
            sendMessageToUI(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }
}
