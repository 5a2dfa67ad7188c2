package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;

public class MainShowTrueListener implements View.OnClickListener {

  public final MainActivity activity;

  public MainShowTrueListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes TRUE to addOrEditCamera; MainShowFalseListener passes FALSE.
    MainActivity.addOrEditCamera(activity, Boolean.TRUE);
  }

}
