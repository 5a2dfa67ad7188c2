/*
 * Opens the settings screen, scrolled to its database section, when the onboard computer view is
 * tapped; nothing happens if the view has no listener. The listener is cast to MainOnboardListener
 * to reach the activity that launches the screen.
 */
package air.StrelkaSD.Views;

import app.listeners.MainOnboardListener;

import air.StrelkaSD.SettingsActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class OpenDatabaseSettingsClickListener implements View.OnClickListener {
    public final OnboardComputerView computerView;

    public OpenDatabaseSettingsClickListener(OnboardComputerView view) {
        this.computerView = view;
    }

    @Override
    public void onClick(View view) {
        OnboardComputerView.OnboardComputerListener listener = this.computerView.listener;
        if (listener != null) {
            Activity activity = ((MainOnboardListener) listener).activity;
            Intent intent = new Intent(activity, SettingsActivity.class);
            intent.putExtra("scrollTo", "database");
            activity.startActivity(intent);
        }
    }
}
