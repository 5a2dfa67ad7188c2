package model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One radar session: the cameras detected (newest first), kept in trips.json by TripHistory.
 */
public class Trip {

    /** Creation time in ms; identifies the trip in the history. */
    public long id;
    public ArrayList<TripEntry> entries = new ArrayList<>();
    public long lastSaveTime = 0;
    public Date startTime;
    public Date endTime;
    /** Speeding threshold over a camera's limit, m/s. */
    public float speedLimit;

    public Trip() {
        id = System.currentTimeMillis();
    }

    public int size() {
        return entries.size();
    }

    public String getStartDate() {
        return format(startTime);
    }

    public String getEndDate() {
        return format(endTime);
    }

    public int getCamsDetectedCount() {
        return entries.size();
    }

    /**
     * Detections of a camera with a limit passed faster than that limit plus the threshold.
     */
    public int getOverSpeedingCount() {
        int count = 0;
        for (TripEntry entry : entries) {
            if (entry.camSpeed > 0 && entry.userSpeed > entry.camSpeed + speedLimit)
                count++;
        }
        return count;
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault()).format(date);
    }
}
