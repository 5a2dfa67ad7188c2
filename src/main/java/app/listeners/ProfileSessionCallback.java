/*
 * Receives session check results for the profile screen and updates or clears the stored user in
 * the same way as the main-screen callback. It then refreshes the profile UI and closes its
 * progress indicator on the UI thread.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;

import app.hud.api.SyncManager;

public class ProfileSessionCallback implements SyncManager.SessionListener {
    private final ProfileActivity activity;

    public ProfileSessionCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionResult(boolean resultSuccess, final String userName, int rating, boolean userRadarPro, boolean userGpsAntiradarPro) {
        if (resultSuccess) {
            activity.userSession.userName = userName;
            activity.userSession.savePreferences();
            activity.userSession.setUserRating(rating);
            activity.userSession.setUserProFlags(userRadarPro, userGpsAntiradarPro);
        } else {
            activity.userSession.clearUser();
        }
        // UI work is posted only while the profile screen is active; otherwise the stored data is
        // still updated but nothing on screen is touched.
        if (ProfileActivity.isActive) activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUi();
                ProfileActivity.dismissProgress(activity);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        ProfileActivity.dismissProgress(activity);
    }
}
