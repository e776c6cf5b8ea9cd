/*
 * Reads the state of the GPS provider from the system LocationManager and passes it to a callback.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the GPS provider is on.
 */
public class GpsUtils {

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }

    private final LocationManager locationManager;

    public GpsUtils(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Turns nothing on: it reports the current GPS state synchronously, and it does nothing when
     * listener is null.
     */
    public void turnGPSOn(onGpsListener listener) {
        if (listener != null) {
            listener.gpsStatus(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
