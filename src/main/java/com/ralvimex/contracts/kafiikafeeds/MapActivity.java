/*
 * Shows one branch location as a marker on a Google map. onCreate loads the layout and toolbar,
 * asks the map fragment for its map, and turns the "latitude", "longitude" and "title" intent
 * extras into the marker position ALLAN and the title field. onMapReady then places the marker
 * there and zooms the camera to it, so both fields must be set before that callback uses them. If
 * any setup step fails, the screen shows a message and closes.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Marker position built in onCreate from the parsed or default coordinates and read by
     * onMapReady for both the marker and the camera.
     */
    LatLng ALLAN ;
    private GoogleMap mMap;
    float latCal,longCal;
    ArrayList<LatLng> markerPoints;
    double lons,lats;
    String title;

    protected Context context = MapActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Failures in layout inflation, the toolbar or the map fragment lookup (a missing fragment
        // gives a null mapFragment) land in the outer catch, which closes the activity.
        try{

            setContentView(R.layout.map);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);


            // Swallows any failure here, so a missing support action bar leaves the screen without
            // a title or up arrow instead of closing it.
            try{
                this.setTitle("Branch Map");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);}
            catch (Exception e){}

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            try{
                // If there are no extras, or either string is missing or not a number, the inner
                // catch runs. Since it resets lons, lats and title together, a half-parsed pair
                // never reaches ALLAN.
                Bundle extras = getIntent().getExtras();
                String longitude = extras.getString("longitude");
                String latitude = extras.getString("latitude");
                title = extras.getString("title");

                longCal = Float.parseFloat(longitude);
                latCal = Float.parseFloat(latitude);

                lons = Double.parseDouble(longitude);
                lats = Double.parseDouble(latitude);
            }catch (Exception e){
                // Fall back to a default location when no usable coordinates were passed
                lons = 32.579264;
                lats = 0.316698;
                title = "Kampala Central Region";
            }

            // LatLng takes latitude first, so lats and lons go in that order even though longitude
            // is read first above.
            ALLAN = new LatLng(lats, lons);

            Toast toast = Toast.makeText(getApplicationContext(), "This might take a while. Please wait...", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            markerPoints = new ArrayList<LatLng>();

        }catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(MapActivity.this, "Please update your android OPENGL Es", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.addMarker(new MarkerOptions().position(ALLAN).title(title));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Zoom level 16 frames a street-level view around the single marker.
        CameraUpdate location = CameraUpdateFactory.newLatLngZoom(ALLAN, 16);
        mMap.animateCamera(location);

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow act like the system back button. Returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    public void showAlert(){

        // Posting to the UI thread lets this be called from a background thread. The dialog cannot
        // be cancelled, so only its button closes it.
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                builder.setTitle("Network Error.");
                builder.setMessage("Please turn your wifi or internet connection on")
                        .setCancelable(false)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }
                        });

                AlertDialog alert = builder.create();
                try{alert.show();}catch (Exception e){}
            }});
    }

}
