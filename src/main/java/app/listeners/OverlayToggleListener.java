/*
 * Handles the switch for showPopup. Turning it on needs the overlay permission. Without it the
 * switch is unchecked and an explanation dialog offers to open the permission screen or to wait.
 * With it the setting is saved as true. Turning the switch off always saves false. Each tap
 * refreshes the settings screen, and changes not made by a tap restore the saved value.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;

import android.content.Context;
import android.widget.CompoundButton;

import util.GpsUtils;

public class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;
    private final Context context;

    public OverlayToggleListener(SettingsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            if (isChecked) {
                // The permission is checked when the switch is turned on, so granting it later in
                // system settings does not turn the popup on by itself.
                if (!GpsUtils.canDrawOverlays(context)) {
                    // This unchecks the activity's showPopup switch field directly rather than
                    // buttonView, so the two are assumed to be the same widget.
                    activity.showPopup.setChecked(false);

                    int textResId = R.string.onboarding_slide_5_description;
                    // The dialog is kept in settingsDialog so its dismiss handler can reach it.
                    // Its positive button leads to OverlayPermissionClickListener.
                    activity.settingsDialog = new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.onboarding_slide_5_header)
                            .setMessage(textResId)
                            .setPositiveButton(R.string.btn_give_permission, new OverlayPermissionClickListener(activity))
                            .setNegativeButton(R.string.btn_later, new SettingsDismissClickListener(activity)).show();
                } else {
                    activity.settings.showPopup = true;
                    activity.settings.savePreferences();
                }
            } else {
                // Switching off needs no permission check and is saved at once.
                activity.settings.showPopup = false;
                activity.settings.savePreferences();
            }

            activity.refreshSettingsUi();
        } else {
            buttonView.setChecked(activity.settings.getShowPopup());
        }
    }
}
