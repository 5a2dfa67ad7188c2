package air.StrelkaSD.Views;

import app.hud.sensors.OnboardComputer;
import app.listeners.MainOnboardListener;

import android.view.View;

import java.util.Date;

public class ToggleStateClickListener implements View.OnClickListener {
    public final OnboardComputerView computerView;

    public ToggleStateClickListener(OnboardComputerView view) {
        this.computerView = view;
    }

    @Override
    public void onClick(View view) {
        OnboardComputerView.ComputerHost sink = this.computerView.listener;
        if (sink != null) {
            MainOnboardListener host = (MainOnboardListener) sink;
            // Only vehicle modes 2 and 3 reset anything: mode 2 restarts the timer, mode 3 clears
            // max speed.
            switch (host.activity.settings.getVehicleMode()) {
                case 2: {
                    OnboardComputer tripComputer = host.activity.onboardComputer;
                    tripComputer.timerStart = new Date().getTime();
                    tripComputer.notifyChanged("IMPORTANCE_HIGH");
                    break;
                }
                case 3: {
                    OnboardComputer tripComputer = host.activity.onboardComputer;
                    tripComputer.maxSpeed = 0.0F;
                    tripComputer.notifyChanged("IMPORTANCE_HIGH");
                    break;
                }
            }

            // Runs for every mode, including unchanged ones, redrawing the current display mode
            // with zero value and zero time.
            OnboardComputerView computer = this.computerView;
            computer.updateDisplayMode(computer.displayMode, 0.0F, 0L);
        }
    }
}
