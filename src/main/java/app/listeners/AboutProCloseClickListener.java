/*
 * Closes the pro-version info screen when the bound view is clicked, by finishing the activity
 * passed at construction.
 */
package app.listeners;

import air.StrelkaSD.AboutProActivity;

public class AboutProCloseClickListener implements android.view.View.OnClickListener {

    public final AboutProActivity activity;

    public AboutProCloseClickListener(AboutProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.finish();
    }
}
