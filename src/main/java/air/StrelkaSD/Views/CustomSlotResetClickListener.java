/*
 * Handles a tap on the onboard computer's custom slot. When the view has a listener, the slot's
 * current display mode decides which value in the shared trip statistics is cleared, the
 * statistics are saved, and the view is redrawn in the same mode. The listener is cast to
 * MainOnboardListener, so the view's listener must be of that type.
 */
package air.StrelkaSD.Views;

import app.hud.sensors.OnboardComputer;
import app.listeners.MainOnboardListener;

import android.view.View;

import java.util.Date;

public class CustomSlotResetClickListener implements View.OnClickListener {
    public final OnboardComputerView computerView;

    public CustomSlotResetClickListener(OnboardComputerView view) {
        this.computerView = view;
    }

    @Override
    public void onClick(View view) {
        OnboardComputerView.OnboardComputerListener listener = this.computerView.listener;
        if (listener != null) {
            MainOnboardListener host = (MainOnboardListener) listener;
            // Only display modes 2 and 3 have a value to reset: mode 2 restarts the trip timer, mode 3
            // clears max speed.
            switch (this.computerView.displayMode) {
                case 2: {
                    OnboardComputer tripComputer = host.activity.tripStats;
                    // Restarting the timer means stamping the start time with the current time, in
                    // milliseconds since the epoch.
                    tripComputer.tripStartTime = new Date().getTime();
                    tripComputer.save("IMPORTANCE_HIGH");
                    break;
                }
                case 3: {
                    OnboardComputer tripComputer = host.activity.tripStats;
                    tripComputer.maxSpeed = 0.0F;
                    tripComputer.save("IMPORTANCE_HIGH");
                    break;
                }
            }

            OnboardComputerView computer = this.computerView;
            // This runs for every mode, including modes with nothing to reset; the mode is passed
            // back unchanged, with zero value and zero time arguments.
            computer.updateDisplayMode(computer.displayMode, 0.0F, 0L);
        }
    }
}
