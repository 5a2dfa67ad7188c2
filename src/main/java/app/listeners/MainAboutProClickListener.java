/*
 * Launches the pro-version info screen when clicked, using an explicit intent with the main
 * activity as context.
 */
package app.listeners;

import air.StrelkaSD.AboutProActivity;
import air.StrelkaSD.MainActivity;

import android.content.Intent;

public class MainAboutProClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public MainAboutProClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.startActivity(new Intent(activity, AboutProActivity.class));
    }
}
