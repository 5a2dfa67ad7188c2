/*
 * Applies the navigator chosen in a single-choice dialog. The checked row's entry in items is
 * stored as navigatorLaunch and saved, then the settings screen is refreshed and the dialog
 * closed.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;
import android.widget.ListView;

import java.util.Arrays;

public class SettingsValuePickerListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;
    private final String[] items;

    public SettingsValuePickerListener(SettingsActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) dialog;
        ListView listView = alert.getListView();
        int pickedIndex = listView.getCheckedItemPosition();
        String pickedNavigator = Arrays.asList(items).get(pickedIndex);
        activity.settings.navigatorLaunch = pickedNavigator;
        // The field is assigned directly, so savePreferences is called here to store the choice.
        activity.settings.savePreferences();
        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }
}
