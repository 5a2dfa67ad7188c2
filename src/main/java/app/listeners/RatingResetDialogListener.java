/*
 * When the dialog button is clicked, resets the "camsDetected" counter to the value given at
 * construction and clears the "isAppRatedByUser" flag.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RatingResetDialogListener implements DialogInterface.OnClickListener {
    private final SharedPreferences preferences;
    private final int value;

    public RatingResetDialogListener(MainActivity activity, SharedPreferences preferences, int value) {
        this.preferences = preferences;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("camsDetected", value);
        editor.putBoolean("isAppRatedByUser", false);

        // apply commits both keys together in memory right away and writes them to disk in the
        // background, so the click is not blocked.
        editor.apply();
    }
}
