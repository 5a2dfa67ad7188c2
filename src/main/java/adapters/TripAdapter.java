/*
 * Shows a list of Trip objects as RecyclerView rows. onCreateViewHolder inflates item_trip, and
 * TripViewHolder looks up its four TextViews once per row view. onBindViewHolder then fills them
 * for the trip at each position and attaches a click handler. Row count and contents come from the
 * list passed to the constructor, so the adapter must be notified after that list changes.
 */
package adapters;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.Trip;

import java.util.ArrayList;

/**
 * Rows of the trip history: start and end date, cameras detected and over-speeding count. A tap on
 * a row goes to listener.
 */
public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> {

    public interface TripAdapterListener {
        void onTripClick(Trip trip);
    }

    public TripAdapterListener listener;
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it on every call.
     */
    public final ArrayList<Trip> trips;

    public TripAdapter(ArrayList<Trip> trips) {
        this.trips = trips;
    }

    @Override
    public TripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TripViewHolder holder, int position) {
        // final so the click handler can capture this row's trip; binding a recycled holder again
        // replaces the handler with one for the new trip.
        final Trip trip = trips.get(position);
        Context context = holder.itemView.getContext();
        // Each label is the localized prefix, a colon and the raw value, e.g. a count of 5 shows
        // as the prefix followed by ": 5".
        holder.startDateText.setText(context.getString(R.string.trip_start_date) + ": " + trip.getStartDate());
        holder.endDateText.setText(context.getString(R.string.trip_end_date) + ": " + trip.getEndDate());
        holder.camsDetectedText.setText(context.getString(R.string.trip_cams_detected) + ": " + trip.getCamsDetectedCount());
        holder.overSpeedingCountText.setText(context.getString(R.string.trip_over_speeding_count) + ": " + trip.getOverSpeedingCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read when the row is clicked, not when it is bound, so a listener
                // set later still gets clicks; while it is null a tap does nothing.
                if (listener != null) {
                    listener.onTripClick(trip);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public static class TripViewHolder extends RecyclerView.ViewHolder {
        public final TextView startDateText;
        public final TextView endDateText;
        public final TextView camsDetectedText;
        public final TextView overSpeedingCountText;

        public TripViewHolder(View itemView) {
            super(itemView);
            startDateText = itemView.findViewById(R.id.item_trip_start_text);
            endDateText = itemView.findViewById(R.id.item_trip_end_text);
            camsDetectedText = itemView.findViewById(R.id.item_trip_cams_detected_text);
            overSpeedingCountText = itemView.findViewById(R.id.item_trip_over_speeding_count_text);
        }
    }
}
