/*
 * Appends a string resource to the caller's builder and returns the builder's whole text, leaving
 * the builder modified.
 */
package app.listeners;

import air.StrelkaSD.SettingsAlertsActivity;

public final class AlertsStringHelper {

    public static String appendStringResource(SettingsAlertsActivity activity, int resourceId, StringBuilder builder) {
        builder.append(activity.getString(resourceId));
        return builder.toString();
    }
}
