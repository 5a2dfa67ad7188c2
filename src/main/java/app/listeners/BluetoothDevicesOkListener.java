/*
 * Copies the checked flags of a device dialog into the enabled field of each saved device, matched
 * by index: checked[i] goes to devices.get(i). checked must be at least as long as items.
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.content.DialogInterface;

import app.core.DeviceStore;
import model.SavedDevice;

public class BluetoothDevicesOkListener implements DialogInterface.OnClickListener {

    public final String[] items;
    public final boolean[] checked;
    public final SettingsActivity activity;

    public BluetoothDevicesOkListener(SettingsActivity activity, String[] items, boolean[] checked) {
        this.activity = activity;
        this.items = items;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs only when the device count equals the item count, so if the list changed after the
        // dialog was built, every device is left as it was.
        if (activity.settings.deviceStore.devices.size() == items.length) {
            for (int i = 0; i < items.length; i++) {
                DeviceStore store = activity.settings.deviceStore;
                boolean isChecked = checked[i];
                if (store.devices.size() > i) {
                    SavedDevice entry = store.devices.get(i);
                    entry.enabled = isChecked;
                    store.devices.set(i, entry);
                    // Saves once per device inside the loop, e.g. three devices mean three saves.
                    store.save();
                }
            }
        }
    }
}
