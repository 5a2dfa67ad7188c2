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
        ListView listView = alert.mAlert.mListView;
        // Needs a checked row. items must be in the same order as the list rows, since the
        // position indexes into them.
        int pickedIndex = listView.getCheckedItemPosition();
        String pickedCityName = Arrays.asList(items).get(pickedIndex);
        // Country is stored first. The default state is then updated from the database country
        // that settings derive from it.
        activity.settings.setCountry(pickedCityName);
        activity.defaultState.updateCountry(activity.settings.getDataBaseCountry());
        activity.refreshSettingsUi();
        activity.settingsDialog.dismiss();
    }
}
