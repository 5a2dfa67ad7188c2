/*
 * Resets the trip's running average speed on click: it follows the view's listener, cast to
 * MainOnboardListener, to the activity's trip statistics, zeroes the count and sum, saves them,
 * then shows 0 on the view.
 */
package air.StrelkaSD.Views;

import android.view.View;

import app.listeners.MainOnboardListener;
import app.hud.sensors.OnboardComputer;

public class AverageResetListener implements View.OnClickListener {
    public final OnboardComputerView computer;

    public AverageResetListener(OnboardComputerView computerView) {
        this.computer = computerView;
    }

    @Override
    public void onClick(View view) {
        OnboardComputerView.OnboardComputerListener listener = computer.listener;
        // Without a listener nothing is reset, saved or redrawn.
        if (listener != null) {
            // clear the running average before showing zero
            OnboardComputer onboardComputer = ((MainOnboardListener) listener).activity.tripStats;
            onboardComputer.averageSpeedCount = 0;
            onboardComputer.averageSpeedSum = 0.0;
            onboardComputer.save("IMPORTANCE_HIGH");
            computer.setAverageSpeed(0.0F);
        }
    }
}
