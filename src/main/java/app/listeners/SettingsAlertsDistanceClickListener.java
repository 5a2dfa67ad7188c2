/*
 * Shows a single-choice dialog for the extra alert distance. It lists an automatic option followed
 * by ten fixed distances from 300 to 1200, with the stored setting preselected. The dialog is kept
 * on the activity, and only the OK button acts, through AlertDistanceOkListener, which receives
 * the activity.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.SettingsAlertsActivity;

import app.hud.api.LogTextBuilder;

public class SettingsAlertsDistanceClickListener implements android.view.View.OnClickListener {

    public final SettingsAlertsActivity activity;

    public SettingsAlertsDistanceClickListener(SettingsAlertsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        // Index 0 is the automatic entry and indexes 1 to 10 map to 300 through 1200 in steps of
        // 100; each label is the number and a trailing space, followed by the localized meters
        // unit.
        final String[] items = {
                activity.getString(R.string.settings_additional_alert_distance_auto),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("300 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("400 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("500 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("600 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("700 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("800 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("900 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("1000 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("1100 ")),
                AlertsStringHelper.appendStringResource(activity, R.string.meters, LogTextBuilder.builderOf("1200 "))
        };
        // Defaults to 0, so any stored distance not listed below preselects the automatic entry.
        int cur = 0;
        // For example, a stored 700 matches case 700 and gives index 5, the "700 " label.
        switch (activity.settings.getAlertDistance()) {
            case 300:
                cur = 1;
                break;
            case 400:
                cur = 2;
                break;
            case 500:
                cur = 3;
                break;
            case 600:
                cur = 4;
                break;
            case 700:
                cur = 5;
                break;
            case 800:
                cur = 6;
                break;
            case 900:
                cur = 7;
                break;
            case 1000:
                cur = 8;
                break;
            case 1100:
                cur = 9;
                break;
            case 1200:
                cur = 10;
                break;
        }
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.dialog_alert_distance));
        // No item listener is passed, so tapping a row only moves the check mark and applies
        // nothing.
        builder.setSingleChoiceItems(items, cur, null);
        builder.setPositiveButton(activity.getResources().getString(R.string.btn_ok), new AlertDistanceOkListener(activity));
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(activity.getResources().getString(R.string.btn_cancel), null);
        // Kept on the activity so the open dialog can be reached after this method returns.
        activity.dialog = builder.create();
        activity.dialog.show();
    }
}
