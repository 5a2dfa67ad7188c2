package air.StrelkaSD;

import air.StrelkaHUDPREMIUM.R;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.TextView;

import app.hud.sensors.TripHistory;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import utils.BitmapUtils;
import utils.SpeedFormatter;

import model.Camera;
import model.Trip;
import model.TripEntry;

import hud.camdb.CameraDatabase;

import java.util.ArrayList;
import java.util.Objects;

import r.h_2;
import r.w_2;

/**
 * Shows one stored trip: its dates and counts, then one map marker per recorded camera event. It
 * finishes at once if the trip id is unknown or the trip lacks a start or end date.
 */
public class TripActivity extends h_2 implements g3.c_2 {
    public Trip trip;
    public TextView startDateText;
    public TextView endDateText;
    public TextView camsDetectedText;
    public TextView overSpeedingCountText;
    public CameraDatabase camDatabase = CameraDatabase.INSTANCE;
    public long tripId;
    public g3.b_2 map;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip);
        String title = getResources().getString(R.string.trip_history);
        ((w_2) this.E()).e.setTitle(title);

        getWindow().setStatusBarColor(k0.a_2.b(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(k0.a_2.b(this, R.color.colorPrimarySubDark));

        // A missing extra gives id 0. Unless some trip has id 0, the lookup below finds nothing
        // and the activity finishes.
        this.tripId = getIntent().getLongExtra("tripId", 0);
        TripHistory history = new TripHistory();
        long tripId = this.tripId;
        if (!history.loaded) {
            history.load();
        }
        Trip found = null;
        // The first trip with a matching id is used, and any later duplicates are ignored.
        for (Trip candidate : history.trips) {
            if (candidate.id == tripId) {
                found = candidate;
                break;
            }
        }
        this.trip = found;
        // This return comes before the map is requested, so e never runs with a null trip.
        if (this.trip == null || this.trip.getStartDate() == null || this.trip.getEndDate() == null)
        {
            Log.e("HUD_Speed", "TripActivity: trip = null or invalid, abort creation of TripActivity");
            finish();
            return;
        }
        this.startDateText = findViewById(R.id.stats_cams_detected);
        this.endDateText = findViewById(R.id.item_trip_end_text);
        this.camsDetectedText = findViewById(R.id.item_trip_cams_detected_text);
        this.overSpeedingCountText = findViewById(R.id.item_trip_over_speeding_count_text);

        this.startDateText.setText(getString(R.string.trip_start_date) + ": " + this.trip.getStartDate());
        this.endDateText.setText(getString(R.string.trip_end_date) + ": " + this.trip.getEndDate());
        this.camsDetectedText.setText(getString(R.string.trip_cams_detected) + ": " + this.trip.getCamsDetectedCount());
        this.overSpeedingCountText.setText(getString(R.string.trip_over_speeding_count) + ": " + this.trip.getOverSpeedingCount());

        // The map is requested only now, after trip is known to be valid, because e reads
        // trip.entries.
        SupportMapFragment mapFragment = (SupportMapFragment)A().G(R.id.map);
        // Request the map: deliver directly if the map delegate exists, otherwise queue the callback
        b.v_2.d("getMapAsync must be called on the main thread.");
        SupportMapFragment.b_2 lifecycleHelper = mapFragment.T;
        y2.c_2 delegate = lifecycleHelper.a;
        if (delegate != null) {
            SupportMapFragment.a_2 mapDelegate = (SupportMapFragment.a_2) delegate;
            try {
                mapDelegate.b.l2(new com.google.android.gms.maps.b_2(this));
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
        } else {
            lifecycleHelper.h.add(this);
        }
    }

    /**
     * With no entries, only a camera update built from (0, 0) is applied and no markers are added.
     * Otherwise every entry gets a marker, and the final update uses the last entry's position.
     */
    @Override
    public void e(g3.b_2 googleMap) {
        this.map = googleMap;
        // lastMarkerPos is overwritten for each entry, so after the loop it holds the last entry's
        // coordinates. With three entries, for example, that is the third one, which is used with
        // 12.0F below.
        LatLng firstMarkerPos = new LatLng(0, 0);
        LatLng lastMarkerPos = new LatLng(0,0);

        Drawable markerOrange = s.a_2.b(this, R.drawable.radar_view_cam_point);
        Drawable markerRed = s.a_2.b(this, R.drawable.radar_view_cam_point);
        Drawable markerBackOrange = s.a_2.b(this, R.drawable.radar_view_cam_point_back_dir);
        Drawable markerBackRed = s.a_2.b(this, R.drawable.radar_view_cam_point_back_dir);
        // mutate() gives each drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        markerOrange.mutate().setTint(getResources().getColor(R.color.colorOrange));
        markerRed.mutate().setTint(getResources().getColor(R.color.colorRed));
        markerBackOrange.mutate().setTint(getResources().getColor(R.color.colorOrange));
        markerBackRed.mutate().setTint(getResources().getColor(R.color.colorRed));

        ArrayList<TripEntry> entries = trip.entries;
        if (entries.size() == 0) {
            y2.b_2 cameraUpdate;
            try {
                h3.a_2 factory = g.f_2.a;
                b.v_2.h(factory, "CameraUpdateFactory is not initialized");
                cameraUpdate = factory.l3(firstMarkerPos);
                Objects.requireNonNull(cameraUpdate, "null reference");
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
            try {
                this.map.a.g2(cameraUpdate);
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
        } else {
            for (TripEntry entry : entries) {
                double camLat = entry.camLat;
                double camLon = entry.camLon;

                lastMarkerPos = new LatLng(camLat, camLon);

                String objectName = getString(R.string.trip_object_id) + ": " + entry.camId;
                // The camera may no longer be in the database. In that case the marker gets only
                // its position and title.
                Camera camera = this.camDatabase.getCamById(entry.camId);
                String infoText;
                if (camera != null) {
                    int typeLabel;
                    // Any type not listed here falls back to cam_type_0.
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
                    // A camera speed of 0 replaces the speed line with the no-speed-control text.
                    // Example result: the type label, a newline, the camera speed line with 60, a
                    // newline, then the user speed line with 72.
                    if (entry.camSpeed != 0) {
                        infoText += getString(R.string.trip_event_cam_speed);
                        infoText += ": ";
                        infoText += SpeedFormatter.format(entry.camSpeed);
                        infoText += " " + "км/ч";
                        infoText += "\n";
                    } else {
                        infoText += getString(R.string.trip_event_cam_no_speed_control);
                        infoText += "\n";
                    }
                    infoText += getString(R.string.trip_event_user_speed);
                    infoText += ": ";
                    infoText += SpeedFormatter.format(entry.userSpeed);
                    infoText += " " + "км/ч";
                } else {
                    infoText = getString(R.string.trip_event_cams_deleted);
                }

                // A negative id is a temporary one. When mapTemporaryId gives anything other than
                // -1, the title shows that mapped id instead. This applies only when the camera
                // was found.
                if (camera != null && (entry.camId < 0 && this.camDatabase.mapTemporaryId(entry.camId) != -1)) {
                    objectName = getString(R.string.trip_object_id) + ": " + this.camDatabase.mapTemporaryId(entry.camId);
                }

                i3.b_2 opt = new i3.b_2();
                if (camera != null) {
                    opt.b = lastMarkerPos;
                    opt.c = objectName;
                    // Every found camera uses the same red marker image, and the bitmap is rebuilt
                    // for each entry.
                    Bitmap bitmap = BitmapUtils.fromDrawable(markerRed);
                    g3.a_2 icon;
                    try {
                        e3.d_2 descriptorFactory = e2.a_2.a;
                        b.v_2.h(descriptorFactory, "IBitmapDescriptorFactory is not initialized");
                        y2.b_2 wrappedBitmap = descriptorFactory.q5(bitmap);
                        icon = new g3.a_2(wrappedBitmap, 1);
                    } catch (RemoteException e) {
                        throw new i3.c_2(e);
                    }
                    opt.e = icon;
                    opt.k = camera.bearing + 180;
                    opt.d = infoText;
                    opt.j = true;
                } else {
                    opt.b = lastMarkerPos;
                    opt.c = objectName;
                }
                this.map.a(opt);
            }
            y2.b_2 cameraUpdate;
            try {
                h3.a_2 factory = g.f_2.a;
                b.v_2.h(factory, "CameraUpdateFactory is not initialized");
                cameraUpdate = factory.O4(lastMarkerPos, 12.0F);
                Objects.requireNonNull(cameraUpdate, "null reference");
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
            try {
                this.map.a.W3(cameraUpdate);
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
            g3.b_2.a_2 listener = new g3.b_2.a_2() {};
            try {
                this.map.a.t4(new g3.f_2(listener));
            } catch (RemoteException e) {
                throw new i3.c_2(e);
            }
        }
    }
}
