/*
 * Receives session check results for the main screen. On success it stores the user's rating, name
 * and pro flags in settings; otherwise it clears the stored user. Errors are ignored.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import app.hud.api.SyncManager;

public class MainSessionCallback implements SyncManager.SessionListener {
    private final MainActivity activity;

    public MainSessionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionResult(boolean resultSuccess, String userName, int rating, boolean userRadarPro, boolean userGpsAntiradarPro) {
        if (resultSuccess) {
            activity.settings.setUserRating(rating);
            activity.settings.userName = userName;
            activity.settings.savePreferences();
            activity.settings.setUserProFlags(userRadarPro, userGpsAntiradarPro);
        } else {
            // A failed result removes the stored user instead of keeping the old values.
            activity.settings.clearUser();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }
}
