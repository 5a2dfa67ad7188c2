package app.listeners;

import air.StrelkaSD.SettingsActivity;

import android.widget.CompoundButton;

public class DatabaseAutoUpdateToggleListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingsActivity activity;

  public DatabaseAutoUpdateToggleListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // Saves only user-driven changes; a change made from code resets the switch to the stored
    // auto-update setting.
    if (button.isPressed()) {
      activity.settings.databaseAutoUpdate = isChecked;
      activity.settings.savePreferences();
    } else {
      button.setChecked(activity.settings.getDatabaseAutoUpdate());
    }
  }

}
