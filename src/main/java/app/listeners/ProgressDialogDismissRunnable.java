/*
 * Closes the login screen's progress dialog when run and does nothing if no dialog was created, so
 * it can be posted without checking the dialog first.
 */
package app.listeners;

import air.StrelkaSD.ProfileLoginActivity;

import android.app.ProgressDialog;

public class ProgressDialogDismissRunnable implements Runnable {
    private final ProfileLoginActivity activity;

    public ProgressDialogDismissRunnable(ProfileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
