/*
 * Handles a failed login. It reports the result to the login screen, clears the screen's text
 * through the UI thread while the screen is active, and shows an alert whose message is chosen
 * from the error code.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileLoginActivity;

import android.content.Context;

import app.hud.api.SyncManager;

public class LoginErrorCallback implements SyncManager.LoginErrorListener {
    public final ProfileLoginActivity activity;
    private final Context context;

    public LoginErrorCallback(ProfileLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onError(int errorCode, String errorMessage) {

        ProfileLoginActivity.onLoginResult(activity);
        // The UI-thread step is skipped once the screen is no longer active, so a closed screen is
        // not touched.
        if (ProfileLoginActivity.isActive) {
            activity.runOnUiThread(new ProfileLoginClearTextRunnable(activity));
        }
        int string;
        // Example: code 2 shows the wrong-password message, while any code not listed, such as 5,
        // falls through to the generic sign-in error message.
        switch (errorCode) {
            case 1:
                string = R.string.profile_user_not_found;
                break;
            case 2:
                string = R.string.profile_wrong_password;
                break;
            case 9:
                string = R.string.profile_email_not_confirmed;
                break;
            case -32602:
                string = R.string.profile_please_check_login_and_password;
                break;
            case 10:
                string = R.string.profile_sign_up_suspended;
                break;

            default:
                string = R.string.profile_sign_in_error_message;
                break;
        }
        activity.showAlert("", activity.getString(string), activity.getString(R.string.btn_close), context);
    }

}
