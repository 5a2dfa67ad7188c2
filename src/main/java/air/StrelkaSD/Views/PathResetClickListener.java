/*
 * Clears the recorded path length on a tap: it zeroes the value in the shared trip statistics,
 * saves them, then shows zero on the view; without a listener the tap does nothing.
 */
package air.StrelkaSD.Views;

import app.hud.sensors.OnboardComputer;
import app.listeners.MainOnboardListener;

import android.view.View;

public class PathResetClickListener implements View.OnClickListener {
    public final OnboardComputerView computerView;

    public PathResetClickListener(OnboardComputerView view) {
        this.computerView = view;
    }

    @Override
    public void onClick(View view) {
        OnboardComputerView.OnboardComputerListener listener = this.computerView.listener;
        if (listener != null) {
            OnboardComputer computer = ((MainOnboardListener) listener).activity.tripStats;
            computer.pathLength = 0;
            computer.save("IMPORTANCE_HIGH");
            this.computerView.setPathLength(0);
        }
    }
}
