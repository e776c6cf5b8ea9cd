/*
 * Stand-in for Google Play services' FusedLocationApi, on Android's LocationManager
 * (see LocationServices).
 */
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /**
     * Here the client's connection state is never checked, unlike the library, which throws
     * IllegalStateException when the client is not connected.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return LocationServices.lastKnown(client.getContext());
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        listeners.put(listener, LocationServices.follow(client.getContext(), request,
                Looper.myLooper(), listener::onLocationChanged));
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationServices.stop(client.getContext(), listeners.remove(listener));
    }
}
