/*
 * Passes each click to onNextPressed on the onboarding activity. The clicked view is ignored.
 */
package app.listeners;

import air.StrelkaSD.OnboardingActivity;

import android.view.View;

public class OnboardingNextClickListener implements View.OnClickListener {
    private final OnboardingActivity activity;

    public OnboardingNextClickListener(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNextPressed();
    }
}
