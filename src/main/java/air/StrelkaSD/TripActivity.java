/*
 * Shows one saved trip: its start and end dates, the count of cameras detected and the count of
 * speeding events, then a map with a marker for each recorded camera event. onCreate finds the
 * trip by the id in the intent and finishes early if it is missing or lacks dates. Only after that
 * does it request the map, so onMapReady always has a trip. onMapReady looks up each event's
 * camera in the camera database to build the marker's label and text, centres the map on the last
 * event and installs an info window adapter that shows every snippet line.
 */
package air.StrelkaSD;

import air.StrelkaHUDPREMIUM.R;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import app.hud.sensors.TripHistory;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import util.BitmapUtils;
import utils.SpeedUnits;

import model.Camera;
import model.Trip;
import model.TripEntry;

import hud.camdb.CameraDatabase;

import java.util.ArrayList;

public class TripActivity extends AppCompatActivity implements OnMapReadyCallback {
    public Trip trip;
    public TextView startDateText;
    public TextView endDateText;
    public TextView camsDetectedText;
    public TextView overSpeedingCountText;
    /**
     * Shared camera database used to resolve event ids to cameras and temporary ids.
     */
    public CameraDatabase camDatabase = CameraDatabase.INSTANCE;
    /**
     * Taken from the intent; 0 when the extra is absent, which matches only a trip whose id is 0.
     */
    public long tripId;
    public GoogleMap map;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);
        String title = getResources().getString(R.string.trip_history);
        getSupportActionBar().setTitle(title);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        this.tripId = getIntent().getLongExtra("tripId", 0);
        // A fresh history is built and loaded here, so this screen reads the stored trips rather
        // than any in-memory copy.
        TripHistory history = new TripHistory();
        if (!history.loaded) {
            history.load();
        }
        Trip found = null;
        // Linear search; the first trip with a matching id wins, and no match leaves found null.
        for (Trip candidate : history.trips) {
            if (candidate.id == this.tripId) {
                found = candidate;
                break;
            }
        }
        this.trip = found;
        // This return comes before the map is requested, so onMapReady never runs with a null trip.
        if (this.trip == null || this.trip.getStartDate() == null || this.trip.getEndDate() == null)
        {
            Log.e("HUD_Speed", "TripActivity: trip = null or invalid, abort creation of TripActivity");
            finish();
            return;
        }
        this.startDateText = findViewById(R.id.item_trip_start_text);
        this.endDateText = findViewById(R.id.item_trip_end_text);
        this.camsDetectedText = findViewById(R.id.item_trip_cams_detected_text);
        this.overSpeedingCountText = findViewById(R.id.item_trip_over_speeding_count_text);

        // The dates and counts are appended as their string forms after each label.
        this.startDateText.setText(getString(R.string.trip_start_date) + ": " + this.trip.getStartDate());
        this.endDateText.setText(getString(R.string.trip_end_date) + ": " + this.trip.getEndDate());
        this.camsDetectedText.setText(getString(R.string.trip_cams_detected) + ": " + this.trip.getCamsDetectedCount());
        this.overSpeedingCountText.setText(getString(R.string.trip_over_speeding_count) + ": " + this.trip.getOverSpeedingCount());

        // The map is requested only now, after trip is known to be valid, because onMapReady
        // reads trip.entries.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Request the map: onMapReady gets it once it is ready
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // The starting positions of (0, 0) are what the camera shows when the trip has no entries.
        LatLng firstMarkerPos = new LatLng(0, 0);
        LatLng lastMarkerPos = new LatLng(0,0);

        // mutate gives each drawable its own state, so the tints below do not change other users
        // of the same drawable resource.
        Drawable markerOrange = AppCompatResources.getDrawable(this, R.drawable.radar_view_cam_point);
        Drawable markerRed = AppCompatResources.getDrawable(this, R.drawable.radar_view_cam_point);
        Drawable markerBackOrange = AppCompatResources.getDrawable(this, R.drawable.radar_view_cam_point_back_dir);
        Drawable markerBackRed = AppCompatResources.getDrawable(this, R.drawable.radar_view_cam_point_back_dir);
        markerOrange.mutate().setTint(getResources().getColor(R.color.colorOrange));
        markerRed.mutate().setTint(getResources().getColor(R.color.colorRed));
        markerBackOrange.mutate().setTint(getResources().getColor(R.color.colorOrange));
        markerBackRed.mutate().setTint(getResources().getColor(R.color.colorRed));

        ArrayList<TripEntry> entries = trip.entries;
        // With no entries, no markers are added and the info window adapter is not installed; the
        // map just moves to (0, 0).
        if (entries.size() == 0) {
            this.map.moveCamera(CameraUpdateFactory.newLatLng(firstMarkerPos));
        } else {
            for (TripEntry entry : entries) {
                double camLat = entry.camLat;
                double camLon = entry.camLon;

                // Overwritten for every entry, so after the loop it holds the last event's
                // position, which the camera centres on.
                lastMarkerPos = new LatLng(camLat, camLon);

                String objectName = getString(R.string.trip_object_id) + ": " + entry.camId;
                // A null result means the camera is no longer in the database; such events get the
                // deleted text and a plain marker.
                Camera camera = this.camDatabase.getCamById(entry.camId);
                String infoText;
                if (camera != null) {
                    int typeLabel;
                    // Maps the camera type number to its label; any type not listed falls back to
                    // cam_type_0.
                    switch (camera.type) {
                        case 1:
                            typeLabel = R.string.cam_type_1;
                            break;
                        case 2:
                            typeLabel = R.string.cam_type_2;
                            break;
                        case 3:
                            typeLabel = R.string.cam_type_3;
                            break;
                        case 4:
                            typeLabel = R.string.cam_type_4;
                            break;
                        case 5:
                            typeLabel = R.string.cam_type_5;
                            break;
                        case 10:
                            typeLabel = R.string.cam_type_10;
                            break;
                        case 11:
                            typeLabel = R.string.cam_type_11;
                            break;
                        case 12:
                            typeLabel = R.string.cam_type_12;
                            break;
                        case 13:
                            typeLabel = R.string.cam_type_13;
                            break;
                        case 14:
                            typeLabel = R.string.cam_type_14;
                            break;
                        case 15:
                            typeLabel = R.string.cam_type_15;
                            break;
                        case 16:
                            typeLabel = R.string.cam_type_16;
                            break;
                        case 17:
                            typeLabel = R.string.cam_type_17;
                            break;
                        case 18:
                            typeLabel = R.string.cam_type_18;
                            break;
                        case 41:
                            typeLabel = R.string.cam_type_41;
                            break;
                        case 42:
                            typeLabel = R.string.cam_type_42;
                            break;
                        case 43:
                            typeLabel = R.string.cam_type_43;
                            break;
                        case 103:
                            typeLabel = R.string.cam_type_103;
                            break;
                        case 105:
                            typeLabel = R.string.cam_type_105;
                            break;
                        case 107:
                            typeLabel = R.string.cam_type_107;
                            break;
                        default:
                            typeLabel = R.string.cam_type_0;
                            break;
                    }

                    infoText = "";
                    infoText += getString(typeLabel);
                    infoText += "\n";
                    // A camera speed of 0 is shown as "no speed control" instead of a speed line.
                    if (entry.camSpeed != 0) {
                        infoText += getString(R.string.trip_event_cam_speed);
                        infoText += ": ";
                        // Speeds are rounded by SpeedUnits.round and always followed by the fixed
                        // unit text, whatever the unit settings.
                        infoText += SpeedUnits.round(entry.camSpeed);
                        infoText += " " + "км/ч";
                        infoText += "\n";
                    } else {
                        infoText += getString(R.string.trip_event_cam_no_speed_control);
                        infoText += "\n";
                    }
                    infoText += getString(R.string.trip_event_user_speed);
                    infoText += ": ";
                    infoText += SpeedUnits.round(entry.userSpeed);
                    infoText += " " + "км/ч";
                } else {
                    infoText = getString(R.string.trip_event_cams_deleted);
                }

                // For a negative id with a mapping, the title shows the mapped id instead;
                // mapTemporaryId returning -1 keeps the raw negative id.
                if (camera != null && (entry.camId < 0 && this.camDatabase.mapTemporaryId(entry.camId) != -1)) {
                    objectName = getString(R.string.trip_object_id) + ": " + this.camDatabase.mapTemporaryId(entry.camId);
                }

                MarkerOptions opt = new MarkerOptions();
                if (camera != null) {
                    opt.position(lastMarkerPos);
                    opt.title(objectName);
                    Bitmap bitmap = BitmapUtils.toBitmap(markerRed);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                    opt.icon(icon);
                    // The icon points opposite the camera's heading, so a heading of 90 gives a
                    // rotation of 270; flat keeps that rotation fixed to the map rather than the
                    // screen.
                    opt.rotation(camera.heading + 180);
                    opt.snippet(infoText);
                    opt.flat(true);
                } else {
                    opt.position(lastMarkerPos);
                    opt.title(objectName);
                }
                this.map.addMarker(opt);
            }
            // Zoom level 12 around the last event.
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastMarkerPos, 12.0F));
            // The snippet holds several lines, so the info window shows the title and every line
            GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null here keeps the default window frame and fills it with
                    // getInfoContents.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    LinearLayout contents = new LinearLayout(TripActivity.this);
                    contents.setOrientation(LinearLayout.VERTICAL);
                    TextView titleView = new TextView(TripActivity.this);
                    titleView.setTypeface(null, Typeface.BOLD);
                    titleView.setText(marker.getTitle());
                    contents.addView(titleView);
                    // The check covers deleted-camera markers, which have no snippet.
                    if (marker.getSnippet() != null) {
                        TextView snippetView = new TextView(TripActivity.this);
                        snippetView.setText(marker.getSnippet());
                        contents.addView(snippetView);
                    }
                    return contents;
                }
            };
            this.map.setInfoWindowAdapter(infoWindowAdapter);
        }
    }
}
