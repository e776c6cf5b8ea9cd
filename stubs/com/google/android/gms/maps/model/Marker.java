/*
 * Stand-in for the Google Maps model: a marker kept by the map stand-in, which draws nothing.
 */
package com.google.android.gms.maps.model;

public final class Marker {
}
