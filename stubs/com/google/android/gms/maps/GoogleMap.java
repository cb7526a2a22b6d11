// Stand-in for Google Play services maps, a renderer that can't be had here: the map shows each marker's
// title and position as plain text.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final TextView view;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        view.append(options.getTitle() + " (" + options.getPosition().latitude + ", "
                + options.getPosition().longitude + ")\n");
    }

    /** The text map has one look. */
    public void setMapType(int type) {
    }

    /** The text map shows every marker, so there is no camera to move. */
    public void animateCamera(CameraUpdate update) {
    }
}
