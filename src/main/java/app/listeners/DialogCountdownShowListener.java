/*
 * When the dialog appears, counts down three seconds on its negative button. If the dialog is
 * still open at the end, it closes the dialog and launches the navigator through the activity.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

public class DialogCountdownShowListener implements DialogInterface.OnShowListener {
    private final MainActivity activity;

    public DialogCountdownShowListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(final DialogInterface dialog) {

        final Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        // The original label is captured once, so every tick rebuilds the text from it instead of
        // appending to the previous countdown.
        final CharSequence positiveButtonText = button.getText();
        // Shows the remaining seconds on the button and launches the navigator when time is up
        new CountDownTimer(3000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // If the dialog was closed first, the timer stops so it no longer writes to the
                // button.
                if (!((AlertDialog) dialog).isShowing()) {
                    cancel();
                } else {
                    // Adding one rounds the display up: with 2950 ms left, toSeconds gives 2 and
                    // the button shows 3; with 950 ms left it shows 1.
                    button.setText(positiveButtonText + " (" + String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1) + ")");
                }
            }

            @Override
            public void onFinish() {
                if (((AlertDialog) dialog).isShowing()) {
                    dialog.dismiss();
                    activity.launchNavigator();
                }
            }
        }.start();
    }
}
