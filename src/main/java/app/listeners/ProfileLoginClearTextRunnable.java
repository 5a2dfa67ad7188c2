/*
 * Clears the login screen's password field to an empty string each time it runs.
 */
package app.listeners;

import air.StrelkaSD.ProfileLoginActivity;

public class ProfileLoginClearTextRunnable implements Runnable {

    public final ProfileLoginActivity activity;

    public ProfileLoginClearTextRunnable(ProfileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.passwordField.setText("");
    }
}
