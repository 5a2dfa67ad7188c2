/*
 * Applies the country chosen in a single-choice dialog. It reads the checked row, stores that
 * entry of items as the country, reloads the camera database for it, refreshes the settings screen
 * and closes the dialog.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.widget.ListView;

import java.util.Arrays;

public class SettingsItemPickerListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;
    private final String[] items;

    public SettingsItemPickerListener(SettingsActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
        ListView listView = alert.getListView();
        // For a button click, which holds the button constant rather than a row, so the list's
        // checked row is read to find the choice.
        int pickedIndex = listView.getCheckedItemPosition();
        String pickedCountry = Arrays.asList(items).get(pickedIndex);
        // Country is stored first. The camera database of the country that settings now hold is
        // then loaded.
        activity.settings.setCountry(pickedCountry);
        activity.cameraDatabase.loadDataBase(activity.settings.getDataBaseCountry());
        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }
}
