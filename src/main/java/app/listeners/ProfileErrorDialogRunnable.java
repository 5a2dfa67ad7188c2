/*
 * A Runnable that builds and shows an alert dialog with a fixed style, the given title and
 * message, and a single button. As a Runnable, it can be handed to runOnUiThread or a Handler,
 * which lets the dialog be shown from another thread. The shown dialog is kept on the profile
 * activity.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileActivity;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ProfileErrorDialogRunnable implements Runnable {
    private final ProfileActivity activity;
    private final Context context;
    private final String title;
    private final String message;
    private final String buttonText;

    public ProfileErrorDialogRunnable(ProfileActivity activity, Context context, String title, String message,
                                      String buttonText) {
        this.activity = activity;
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.AppCompatAlertDialogStyleRadarBase);
        builder.setTitle(title);
        builder.setMessage(message);

        // A null listener makes this button only close the dialog.
        builder.setNegativeButton(buttonText, null);

        // builder.show returns the dialog it created, which lets the activity reach the alert
        // later.
        activity.alertDialog = builder.show();
    }
}
