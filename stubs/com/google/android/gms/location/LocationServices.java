/*
 * Stand-in for Google Play services' location API (a device service, not had here). The position
 * is Android's own: the newest last known location of the LocationManager's providers, then the
 * fixes it reports; callbacks run on the given looper, else the main looper.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;

import java.util.function.Consumer;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    static Location lastKnown(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // a provider this app may not read counts as having no fix
            }
        }
        return best;
    }

    /** Hands the current position, then each new fix, to the consumer until it is removed. */
    static android.location.LocationListener follow(Context context, LocationRequest request,
                                                    Looper looper, Consumer<Location> consumer) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final int[] left = {request.getNumUpdates()};
        android.location.LocationListener listener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (left[0]-- <= 0) {
                    return;
                }
                if (left[0] == 0) {
                    lm.removeUpdates(this);
                }
                consumer.accept(location);
            }
        };
        Looper target = looper != null ? looper : Looper.getMainLooper();
        for (String provider : lm.getAllProviders()) {
            try {
                lm.requestLocationUpdates(provider, request.getInterval(), 0, listener, target);
            } catch (SecurityException | IllegalArgumentException e) {
                // the fixes of the other providers still arrive
            }
        }
        final Location current = lastKnown(context);
        if (current != null) {
            new Handler(target).post(() -> listener.onLocationChanged(current));
        }
        return listener;
    }

    static void stop(Context context, android.location.LocationListener listener) {
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
    }
}
