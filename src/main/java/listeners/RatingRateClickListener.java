package listeners;

import air.StrelkaSD.MainActivity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * "Rate" button of the rating prompt: marks the app as rated in the given preferences
 * ("rate_dialog_stats"), so the prompt does not come back, and opens the app's store page. The
 * counterpart of app.listeners.RatingResetDialogListener ("later").
 */
public class RatingRateClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final SharedPreferences preferences;

    public RatingRateClickListener(MainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isAppRatedByUser", true);
        editor.apply();

        // Without a store app the same page opens in the browser.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.openUrl("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }
}
