/*
 * Obtains a device location through Google Play services' fused provider using a GoogleApiClient
 * and a LocationRequest. Both are held in static fields, so they are shared by every instance and
 * replaced whenever init_location runs. connect() stores the context and wait time, then builds or
 * reconnects the client. When the client connects, onConnected first tries a recent last-known
 * fix. If that fix is missing, too inaccurate or too old, it requests updates every second and
 * schedules a one-shot check after timeToWait milliseconds. stopPeriodicUpdates removes the
 * updates and disconnects the client.
 */
package com.welroria.mobile.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welroria.mobile.sqlite.CapturaHandler;
import com.welroria.mobile.util.NetworkUtils;
import com.welroria.mobile.vo.Pdv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Defines app-wide constants and utilities
 */
public class LocationUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    // Constants that define the location update interval
    public static final int UPDATE_INTERVAL_IN_SECONDS = 1;
    // Convert the update interval to milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = TimeUnit.MILLISECONDS.convert(UPDATE_INTERVAL_IN_SECONDS,
            TimeUnit.SECONDS);

    /**
     * Accuracy bound in meters, the unit that Location.getAccuracy reports.
     */
    private static final float MIN_LAST_READ_ACCURACY = 500.0f;
    // Helper constants for the time.
    private static final long ONE_MIN = 1000 * 60;
    /**
     * 300000 ms, the maximum age accepted by bestLastKnownLocation; TWO_MIN is 120000 ms.
     */
    private static final long FIVE_MIN = ONE_MIN * 5;
    private static final long TWO_MIN = ONE_MIN * 2;
    // A fast ceiling of update intervals
    public static final long FASTEST_INTERVAL_CEILING_IN_MILLISECONDS = 60;

    /**
     * Static, so the most recently built client belongs to whichever instance last ran
     * init_location and sends its callbacks there.
     */
    public static GoogleApiClient mGoogleApiClient;
    public static LocationRequest mLocationRequest;

    // Handle to Context
    private Context ctx;

    // Best location reading obtained so far
    private Location mBestReading;
    // Action in progress
    private int mAction;

    /**
     * Delay in milliseconds before the scheduled check in onConnected runs.
     */
    private int timeToWait;

    // Flag that indicates if a location was found.
    private boolean locationFound = false;
    /**
     * When set, it affects the priority chosen in initLocationRequest.
     */
    private Pdv pdv;

    /**
     * The client is not built here; connect or init_location must run before any location call.
     */
    public LocationUtils(Context context, Pdv pdv) {
        this.ctx = context;
        this.pdv = pdv;
    }

    /**
     * The client must be connected. Returns null when there is no last fix, or when the fix is
     * worse than minAccuracy meters or older than maxAge ms.
     */
    private Location bestLastKnownLocation(float minAccuracy, long maxAge) {

        Location bestResult = null;

        Location lastlocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastlocation != null) {
            float accuracy = lastlocation.getAccuracy();
            long timeDiff = System.currentTimeMillis() - lastlocation.getTime();
            // The bounds are strict: a fix of exactly 500 m passes here, but onConnected then
            // rejects it because it uses >=.
            if (accuracy > minAccuracy || timeDiff > maxAge)
                return null;
            bestResult = lastlocation;
        }
        return bestResult;
    }

    // GET lat / lng.
    public static String getLatLng(Location location) {

        // Joins the two values with a comma using Java's default double text, e.g. 19.43 and
        // -99.13 become "19.43,-99.13"; a null location gives null.
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            return lat + "," + lng;
        }
        return null;
    }

    /**
     * Initializes the location-request object
     */
    private void initLocationRequest(long interval) {
        // Requires mLocationRequest from init_location.
        mLocationRequest.setInterval(interval);

        // Balanced power is used only when a pdv exists, its latitude is nonzero and the device is
        // online. A missing pdv, a latitude of exactly 0.0 or an offline device selects high
        // accuracy.
        if (pdv != null && pdv.getLatitude() != 0.0 && NetworkUtils.isOnline(ctx)) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }

        // Updates can arrive as often as every 60 ms when another client requests them faster.
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL_CEILING_IN_MILLISECONDS);
    }

    /**
     * Verify that Google Play services is available before making a request.
     *
     * @return true if Google Play services is available, otherwise false
     */
    public static boolean servicesAvailable(Context context) {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            // Instantiate error dialog
            GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, 0).show();
            // Before returning false, shows Play services' own error dialog with request code 0;
            // the cast means the context must be an Activity in that case.
            return false;
        }
    }

    /**
     * mGoogleApiClient must already exist, because isConnected() is called on it first. A
     * disconnected client is discarded and rebuilt; a connected one is disconnected and
     * reconnected, so onConnected fires again in both cases.
     */
    public void connect(Context context, int mode, int _timeToWait) {
        ctx = context;
        mAction = mode;
        timeToWait = _timeToWait;

        if (!mGoogleApiClient.isConnected()) {
            Log.d("connect", "mGoogleApiClient is not connected, connecting");
            mGoogleApiClient = null;
            init_location();
            mGoogleApiClient.connect();
        } else {
            Log.d("connect", "mGoogleApiClient is already connected");
            mGoogleApiClient.disconnect();
            mGoogleApiClient.connect();
        }
    }

    // Inicializa objetos necesarios para localización.
    public void init_location() {

        // Registers this instance for both connection callbacks and connection failures.
        mGoogleApiClient = new GoogleApiClient.Builder(ctx)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Created with default settings; initLocationRequest sets the interval and priority only
        // when updates are needed.
        mLocationRequest = LocationRequest.create();
    }

    // GoogleApiClient.ConnectionCallbacks
    @Override
    public void onConnected(Bundle connectionHint) {

        Log.d("onConnected", "Entering");

        // On connection get last known location. if not available / latest is too old, trigger new location update.
        if (servicesAvailable(ctx)) {

            // Example: a 120 m fix that is 3 minutes old passes here, but fails the two-minute
            // check below, so updates start anyway.
            mBestReading = bestLastKnownLocation(MIN_LAST_READ_ACCURACY, FIVE_MIN);

            if (null == mBestReading || mBestReading.getAccuracy() >= MIN_LAST_READ_ACCURACY
                    || mBestReading.getTime() < System.currentTimeMillis() - TWO_MIN) {

                Log.d("onConnected", "start updates");

                initLocationRequest(UPDATE_INTERVAL_IN_MILLISECONDS); // Con arg. updates cada 1seg.
                // Fixes are delivered to onLocationChanged on this instance, at the 1000 ms
                // interval set just above.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

                /* Delayed runnable that checks whether a location was found. */
                ScheduledExecutorService ex = Executors.newScheduledThreadPool(1);

                // Runs once on a single-thread scheduler after timeToWait ms and reads the
                // locationFound flag.
                ex.schedule(new Runnable() {

                    @Override
                    public void run() {

                        if (!locationFound) {
                            Log.d("onConnected", "removeLocationUpdates");
                        }
                    }
                }, timeToWait, TimeUnit.MILLISECONDS);
                // The check still runs once; the thread then ends.
                ex.shutdown();

            } else {
                // The last-known fix was accurate enough and recent enough, so no updates are
                // requested.
                Log.d("onConnected", "" + mBestReading.getLatitude());
            }
        }
    }

    // GoogleApiClient.OnConnectionFailedListener
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    // GoogleApiClient.ConnectionCallbacks
    @Override
    public void onConnectionSuspended(int paramInt) {

        // Today's date as yyyy-MM-dd in the device's default locale, used as the key for the
        // open-capture lookup.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(new Date());

        String TAG = "onConnectionSuspended";

        Log.d(TAG, "Cerramos la tienda");

        CapturaHandler capturaHandler = new CapturaHandler(ctx);

        // A non-null result means a capture for today is still open, and this is logged.
        if (capturaHandler.getOpenCaptura(currentDate) != null)
            Log.d(TAG, "Existe una tienda sin cerrar");

    }

    // LocationListener.
    @Override
    public void onLocationChanged(Location location) {

        // Logs each fix as "lat,lng:Acc:accuracy".
        Log.d("onLocationChanged",
                location.getLatitude() + "," + location.getLongitude() + ":Acc:" + location.getAccuracy());
    }

    /**
     * Null-safe. Updates are removed only while the client is connected, then the client is
     * disconnected.
     */
    public void stopPeriodicUpdates(GoogleApiClient locationClient) {
        if (locationClient != null) {
            if (locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
            }
        }
        if (locationClient != null) {
            locationClient.disconnect();
        }
    }
}
