/*
 * Shows the saved trip history in a vertical list and opens a trip's detail screen with its id
 * when the trip is tapped. The list is loaded from a new history object on create. It is rebuilt
 * after the clear menu action empties and saves it. The clear item is enabled only while the list
 * holds trips, and the menu is invalidated after clearing so that state is recomputed.
 */
package air.StrelkaSD;

import air.StrelkaHUDPREMIUM.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TripAdapter;

import app.hud.sensors.TripHistory;

import model.Trip;

import java.util.ArrayList;

public class TripsListActivity extends AppCompatActivity {

    public RecyclerView.LayoutManager layoutManager;
    public TripAdapter tripsAdapter;
    public RecyclerView recyclerView;
    /**
     * Backs the adapter and decides whether the clear item is enabled.
     */
    public ArrayList<Trip> trips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_list);

        getSupportActionBar().setTitle(getResources().getString(R.string.trips_history));

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        TripHistory tripHistory = new TripHistory();
        // A fresh history object is created each time, so it is loaded here unless it reports
        // itself loaded already.
        if (!tripHistory.loaded) {
            tripHistory.load();
        }
        trips = tripHistory.trips;

        populateTrips();
    }

    /**
     * Builds a new layout manager and adapter on each call, so it also serves to refresh the list
     * after clearing.
     */
    public final void populateTrips() {
        recyclerView = findViewById(R.id.trips_recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tripsAdapter = new TripAdapter(trips);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(tripsAdapter);

        tripsAdapter.listener = new TripAdapter.TripAdapterListener() {
            @Override
            public void onTripClick(Trip trip) {
                Intent intent = new Intent(TripsListActivity.this, TripActivity.class);
                // Only the trip's id travels in the intent, under the key tripId.
                intent.putExtra("tripId", trip.id);
                startActivity(intent);
            }
        };

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.clear_trips:
                TripHistory tripHistory = new TripHistory();
                if (!tripHistory.loaded) {
                    tripHistory.load();
                }
                // Emptying and saving the list persists the cleared history before the screen is
                // rebuilt.
                tripHistory.trips.clear();
                tripHistory.save();
                if (!tripHistory.loaded) {
                    tripHistory.load();
                }
                trips = tripHistory.trips;
                populateTrips();
                // the menu is prepared again, so clear is disabled now that no trip is left
                invalidateOptionsMenu();
                Toast.makeText(this, getString(R.string.trip_history_cleared),
                        Toast.LENGTH_LONG).show();
                return true;
            default:
                // Other items go to the default handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trip_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem clearMenuItem = menu.findItem(R.id.clear_trips);
        // An empty history disables clearing; any trip enables it.
        if (trips.size() > 0) {
            clearMenuItem.setEnabled(true);
        } else {
            clearMenuItem.setEnabled(false);
        }

        return true;
    }
}
