/*
 * Opens a single-choice dialog for the auto turn-off timeout with the stored timeout preselected.
 * The OK button hands the dialog to SettingsIntervalDialogClickListener, and the built dialog is
 * kept in the activity's settingsDialog field.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.hud.api.LogTextBuilder;

public class AutoTurnOffDialogClickListener implements View.OnClickListener{
    private final SettingsActivity activity;

    public AutoTurnOffDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int whichItem = 0;
        int timeout = activity.settings.getAutoTurnOffTimeout();

        // Labels must stay in the same order as the indices chosen in the switch below, because
        // the preselected index points into this array.
        String[] listArray = new String[] {activity.getString(R.string.never), LogTextBuilder.create("10 ").append(activity.getString(R.string.min)).toString(),
                LogTextBuilder.create("15 ").append(activity.getString(R.string.min)).toString(), LogTextBuilder.create("20 ").append(activity.getString(R.string.min)).toString(),
                LogTextBuilder.create("30 ").append(activity.getString(R.string.min)).toString(), LogTextBuilder.create("60 ").append(activity.getString(R.string.min)).toString()};

        // Timeouts are in milliseconds
        switch (timeout) {
            // Example: a stored 900000 ms is 15 minutes, which gives index 2 and preselects "15
            // min". Any value not listed, including 0, keeps index 0, "never".
            case 600000:
                whichItem = 1;
                break;
            case 900000:
                whichItem = 2;
                break;
            case 1200000:
                whichItem = 3;
                break;
            case 1800000:
                whichItem = 4;
                break;
            case 3600000:
                whichItem = 5;
                break;
            default:
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.settings_auto_turn_off_dialog_title));
        // With a null listener, tapping a row only moves the check mark, and nothing else happens
        // until a button is pressed.
        builder.setSingleChoiceItems(listArray, whichItem, null);
        builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new SettingsIntervalDialogClickListener(activity));
        builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
        // Kept on the activity so code outside this method can reach the open dialog, as the
        // picker listeners in this package do when they dismiss settingsDialog.
        activity.settingsDialog = builder.create();

        activity.settingsDialog.show();

    }
}
