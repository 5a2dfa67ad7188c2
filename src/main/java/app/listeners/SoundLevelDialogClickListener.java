/*
 * Creates a SoundLevelDialog and fills in the saved relative volume and sound channel. It is kept
 * in activity.soundLevelDialog and shown with the tag "soundLevelDialog".
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import dialogs.SoundLevelDialog;

import android.view.View;

public class SoundLevelDialogClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public SoundLevelDialogClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.soundLevelDialog = new SoundLevelDialog();
    // Both values are assigned before show, so the dialog starts from settings.
    activity.soundLevelDialog.relativeVolume = activity.settings.getRelativeVolume();
    activity.soundLevelDialog.soundChannel = activity.settings.getSoundChannel();
    activity.soundLevelDialog.show(activity.getSupportFragmentManager(), "soundLevelDialog");
  }

}
