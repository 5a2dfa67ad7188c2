/*
 * Stand-in for the Google Maps SDK's GoogleMap (com.google.android.gms:play-services-maps), which no
 * public registry serves here. It draws nothing: it keeps the markers, the last camera move and the
 * info-window adapter it is given, in public fields that tests read back. Only the members the app
 * calls.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Markers in the order they were added. */
    public final List<Marker> markers = new ArrayList<>();
    /** The last camera move, or null before the first. */
    public CameraUpdate camera;
    public InfoWindowAdapter infoWindowAdapter;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
