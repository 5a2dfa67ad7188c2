/*
 * Opens a single-choice dialog of countries, with the saved database country checked. The choice
 * is applied only when OK is pressed, by SettingsItemPickerListener. The dialog is kept in
 * activity.settingsDialog.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsActivity;
import app.core.AppSettings;
import util.StringUtils;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryPickerClickListener implements View.OnClickListener {

  public final SettingsActivity activity;

  public CountryPickerClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Position of the saved code in countryCodes. It is -1 when the code is absent, and then no
    // row starts checked.
    int checkedItem = Arrays.asList(AppSettings.countryCodes).indexOf(activity.settings.getDataBaseCountry());
    int id;
    List<String> listItemsDialog = new ArrayList<String>();
    for (String v_id: AppSettings.countryCodes)
    {
      // Each code needs a string resource named country_<code>; for example, code "de" reads
      // country_de. Rows follow the countryCodes order, so a row's position indexes the array the
      // OK listener receives.
      id = activity.getResources().getIdentifier(StringUtils.concat("country_", v_id), "string", activity.getPackageName());
      listItemsDialog.add(activity.getResources().getString(id));
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(activity.getResources().getString(R.string.select_country));
    // There is no item listener, so tapping a row only moves the check mark until OK.
    builder.setSingleChoiceItems(listItemsDialog.toArray(new String[listItemsDialog.size()]), checkedItem, null);
    builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new SettingsItemPickerListener(activity,AppSettings.countryCodes));
    builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
    activity.settingsDialog = builder.create();
    activity.settingsDialog.show();
    
  }

}
