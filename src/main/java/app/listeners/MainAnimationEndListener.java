/*
 * Swaps MainActivity's button panels once an animation finishes. The active-camera buttons are
 * hidden and the main buttons shown; start and repeat events do nothing.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;
import android.view.animation.Animation;

public class MainAnimationEndListener implements Animation.AnimationListener {

  public final MainActivity activity;

  public MainAnimationEndListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
    activity.activeCamButtons.setVisibility(View.GONE);
    activity.mainButtons.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
