/*
 * Returns true for every touch, which consumes the event so the view's own touch handling never
 * receives it. The constructor argument is not stored.
 */
package app.listeners;

import air.StrelkaSD.OnboardingActivity;

import android.view.MotionEvent;
import android.view.View;

public class OnboardingTouchBlocker implements View.OnTouchListener {
    public OnboardingTouchBlocker(OnboardingActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
