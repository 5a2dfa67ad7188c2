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
    // Volume and channel are both seeded from settings before show, so the dialog opens with the
    // current values.
    activity.pendingDialogCallback = new SoundLevelDialog();
    activity.pendingDialogCallback.relativeVolume = activity.settings.getRelativeVolume();
    activity.pendingDialogCallback.soundChannel = activity.settings.getSoundChannel();
    activity.pendingDialogCallback.show(activity.getSupportFragmentManager(), "soundLevelDialog");
  }

}
