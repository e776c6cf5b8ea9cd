/*
 * Callbacks for a location lookup: starting it, delivering a result, and fakeLocation.
 */
package com.welroria.mobile.interfaces;

import android.location.Location;

public interface GpsInterface {

    void searchLocation();

    void locationFound(Location _location);

    void fakeLocation();
}
