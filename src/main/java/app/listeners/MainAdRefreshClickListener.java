package app.listeners;

import air.StrelkaSD.MainActivity;

public class MainAdRefreshClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public MainAdRefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.radarState.resetTarget();
    }
}
