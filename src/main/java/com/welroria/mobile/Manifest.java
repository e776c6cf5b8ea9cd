/*
 * Declares a nested permission holder with one permission-name constant.
 */
package com.welroria.mobile;

public final class Manifest {
    
    public static final class permission {
        
        public static final String MAPS_RECEIVE = "com.spg.googlemaps.permission.MAPS_RECEIVE";
    }
}
