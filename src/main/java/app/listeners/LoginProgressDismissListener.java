/*
 * Reports the login as finished to the login screen when the progress dialog's button is pressed,
 * so cancelling ends the wait through the same call a failed login uses.
 */
package app.listeners;

import air.StrelkaSD.ProfileLoginActivity;

import android.content.DialogInterface;

public class LoginProgressDismissListener implements DialogInterface.OnClickListener {
    private final ProfileLoginActivity activity;

    public LoginProgressDismissListener(ProfileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ProfileLoginActivity.onLoginResult(activity);
    }
}
