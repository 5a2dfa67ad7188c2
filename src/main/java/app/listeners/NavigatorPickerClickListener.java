/*
 * Lists the navigator options in a single-choice dialog with the saved one checked.
 * SettingsValuePickerListener applies the choice on OK, and the dialog is kept in
 * activity.settingsDialog.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;
import app.core.NavigatorConstants;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigatorPickerClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public NavigatorPickerClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // This is -1 when the saved id is not in navigatorIds, and then no row starts checked.
    int checkedItem = Arrays.asList(NavigatorConstants.navigatorIds).indexOf(activity.settings.getNavigatorLaunch());
    int id;
    List<String> listItemsDialog = new ArrayList<String>();
    for (String v_id: NavigatorConstants.navigatorIds)
    {
      // Each id is itself a string resource name. Rows follow the navigatorIds order, so a
      // position indexes the same array the OK listener gets.
      id = activity.getResources().getIdentifier(v_id, "string", activity.getPackageName());
      listItemsDialog.add(activity.getString(id));
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.select_navigator));
    builder.setSingleChoiceItems(listItemsDialog.toArray(new String[listItemsDialog.size()]), checkedItem, null);
    builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new SettingsValuePickerListener(activity,NavigatorConstants.navigatorIds));
    builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
    activity.settingsDialog = builder.create();
    activity.settingsDialog.show();
  }

}
