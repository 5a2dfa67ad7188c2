/*
 * Handles a click on the dialog that picks the alert distance. It reads which list row is checked,
 * maps that row to a distance in settings.alertDistance, and saves preferences. It then refreshes
 * the activity's views and dismisses the dialog kept in activity.dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

import android.content.DialogInterface;

public class AlertDistanceOkListener implements DialogInterface.OnClickListener {
    private final SettingsAlertsActivity activity;

    public AlertDistanceOkListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast needs the dialog to be an androidx AlertDialog; any other DialogInterface
        // throws ClassCastException here.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
        // Reads the list's current selection and ignores the which argument, so the chosen row
        // decides the distance, not the button that was clicked.
        int index = alert.getListView().getCheckedItemPosition();

        // Position 0, or any unlisted one including -1 for no row, gives 0. Positions 1..10 give
        // 300..1200 in steps of 100, e.g. 4 → 600.
        switch (index) {
            default:
                activity.settings.alertDistance = 0;
                break;
            case 1:
                activity.settings.alertDistance = 300;
                break;
            case 2:
                activity.settings.alertDistance = 400;
                break;
            case 3:
                activity.settings.alertDistance = 500;
                break;
            case 4:
                activity.settings.alertDistance = 600;
                break;
            case 5:
                activity.settings.alertDistance = 700;
                break;
            case 6:
                activity.settings.alertDistance = 800;
                break;
            case 7:
                activity.settings.alertDistance = 900;
                break;
            case 8:
                activity.settings.alertDistance = 1000;
                break;
            case 9:
                activity.settings.alertDistance = 1100;
                break;
            case 10:
                activity.settings.alertDistance = 1200;
                break;
        }
        // Saved before refreshViews so the views read the new distance.
        activity.settings.savePreferences();
        activity.refreshViews();
        // Runs last, after the new distance is saved and the views show it.
        activity.dialog.dismiss();
    }
}
