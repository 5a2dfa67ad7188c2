/*
 * Shows a single-choice dialog of ten HUD color names with the saved color checked. The OK press
 * goes to HudColorOkListener, and the dialog is kept in activity.settingsDialog.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class HudColorDialogClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public HudColorDialogClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The order of this array fixes each color's position, so reordering it changes which row
    // stands for which stored color.
    final CharSequence[] colorNames = new String[] {activity.getResources().getString(R.string.hud_green), activity.getResources().getString(R.string.hud_orange), activity.getResources().getString(R.string.hud_red), activity.getResources().getString(R.string.hud_pink), activity.getResources().getString(R.string.hud_cyan), activity.getResources().getString(R.string.hud_blue), activity.getResources().getString(R.string.hud_magenta), activity.getResources().getString(R.string.hud_white), activity.getResources().getString(R.string.hud_emerald), activity.getResources().getString(R.string.hud_fire_red)};
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.select_color));
    // Stored colors count from 1: a saved 1 checks position 0 (green), and a saved 3 checks
    // position 2 (red).
    builder.setSingleChoiceItems(colorNames, activity.settings.getHudColor()-1, null);
    builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new HudColorOkListener(activity) );
    builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null );
    activity.settingsDialog = builder.create();
    activity.settingsDialog.show();
  }

}
