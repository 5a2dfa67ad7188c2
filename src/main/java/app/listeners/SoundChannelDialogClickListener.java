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
    // Channel and volume are both seeded from settings before show, so the dialog opens with the
    // current values.
    activity.pendingPermissionCallback = new SoundChannelDialog();
    activity.pendingPermissionCallback.soundChannel = activity.settings.getSoundChannel();
    activity.pendingPermissionCallback.relativeVolume = activity.settings.getRelativeVolume();
    activity.pendingPermissionCallback.show(activity.getSupportFragmentManager(), "soundChannelDialog");
  }

}
