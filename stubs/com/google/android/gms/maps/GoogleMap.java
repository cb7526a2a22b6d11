// Stand-in for Google Play services maps, a renderer that can't be had here: the map shows each marker's
// title and position as plain text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;
    private int mapType;
    private CameraUpdate camera;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        view.append(options.getTitle() + " (" + options.getPosition().latitude + ", "
                + options.getPosition().longitude + ")\n");
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
