/*
 * Ties the menu auto-open switch on the interface settings screen to the stored menuAutoOpen flag,
 * persisting only user taps.
 */
package app.listeners;

import air.StrelkaSD.SettingsInterfaceActivity;

import android.widget.CompoundButton;

public class MenuAutoOpenToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsInterfaceActivity activity;

    public MenuAutoOpenToggleListener(SettingsInterfaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A user tap saves menuAutoOpen. Programmatic changes restore the stored value.
        if (buttonView.isPressed()) {
            activity.settings.menuAutoOpen = isChecked;
            activity.settings.savePreferences();
        } else {
            // If the stored value differs, this re-enters once; the second pass changes nothing.
            buttonView.setChecked(activity.settings.isMenuAutoOpen());
        }
    }
}
