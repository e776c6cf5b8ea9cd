/*
 * Stand-in for Google Play services' fused location client, on Android's LocationManager
 * (see LocationServices).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(LocationServices.lastKnown(context));
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Each location arrives alone in its own LocationResult, whereas the library can batch
        // several locations into one result.
        listeners.put(callback, LocationServices.follow(context, request, looper,
                location -> callback.onLocationResult(new LocationResult(Collections.singletonList(location)))));
        return new Task<>(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationServices.stop(context, listeners.remove(callback));
        return new Task<>(null);
    }
}
