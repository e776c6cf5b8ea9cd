/*
 * Stand-in for Google Maps: told when the map can take markers.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
