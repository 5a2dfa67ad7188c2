/*
 * Click handler that calls resetTarget on MainActivity's radarState and does nothing else.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

public class AverageSectionResetClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public AverageSectionResetClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.radarState.resetTarget();
    }
}
