// Stand-in for Google Play services maps, a renderer that can't be had here: the map shows each marker's
// title and position as plain text.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /** Hands the map to the callback on the main thread, once the fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap((TextView) getView()));
            }
        });
    }
}
