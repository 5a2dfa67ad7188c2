/*
 * Binds the main activity to the onboard computer view's listener interface; no callback methods
 * are overridden here.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;
import air.StrelkaSD.Views.OnboardComputerView;

public class MainOnboardListener implements OnboardComputerView.OnboardComputerListener {

    public final MainActivity activity;

    public MainOnboardListener(MainActivity activity) {
        this.activity = activity;
    }
}
