/*
 * Once the map is ready, places a marker for each store of the hosting TabsPdvActivity that has
 * coordinates. Each marker is stored back on its Pdv.
 */
package com.welroria.mobile.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welroria.mobile.TabsPdvActivity;
import com.welroria.mobile.vo.Pdv;

/**
 * The route's stores on a map, one marker each store that has a position.
 */
public class MapPdvTabFragment extends SupportMapFragment implements OnMapReadyCallback {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map loads asynchronously; onMapReady is called once it can take markers.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // With any other host, or no host, the map stays empty.
        if (!(getActivity() instanceof TabsPdvActivity)) {
            return;
        }
        for (Pdv pdv : ((TabsPdvActivity) getActivity()).getListaPdv()) {
            // A coordinate of exactly 0 is read as no position, so a store with either coordinate
            // at 0 gets no marker.
            if (pdv.getLatitude() != 0 && pdv.getLongitude() != 0) {
                // Keeping the marker on the Pdv lets other code reach it from the store object.
                pdv.setMarker(map.addMarker(new MarkerOptions()
                        .position(new LatLng(pdv.getLatitude(), pdv.getLongitude()))
                        .title(pdv.getTienda())));
            }
        }
    }
}
