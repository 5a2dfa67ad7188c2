package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;

public class MainShowFalseListener implements View.OnClickListener {

  public final MainActivity activity;

  public MainShowFalseListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes FALSE to addOrEditCamera; MainShowTrueListener passes TRUE.
    MainActivity.addOrEditCamera(activity, Boolean.FALSE);
  }

}
