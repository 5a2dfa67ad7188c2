/*
 * Creates a SoundChannelDialog and seeds it with the saved sound channel and relative volume. It
 * is kept in activity.soundChannelDialog and shown with the tag "soundChannelDialog".
 */
package app.listeners;

import air.StrelkaSD.SettingsActivity;
import dialogs.SoundChannelDialog;

import android.view.View;

public class SoundChannelDialogClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public SoundChannelDialogClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.soundChannelDialog = new SoundChannelDialog();
    // The fields are set before show, so the dialog opens from the stored values.
    activity.soundChannelDialog.soundChannel = activity.settings.getSoundChannel();
    activity.soundChannelDialog.relativeVolume = activity.settings.getRelativeVolume();
    activity.soundChannelDialog.show(activity.getSupportFragmentManager(), "soundChannelDialog");
  }

}
