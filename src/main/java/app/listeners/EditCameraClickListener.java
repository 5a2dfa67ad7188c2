/*
 * Forwards any click to MainActivity.addOrEditCamera with the activity given at construction. The
 * clicked view itself is ignored.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;

public class EditCameraClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public EditCameraClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes FALSE to addOrEditCamera; AddCameraClickListener passes TRUE.
    MainActivity.addOrEditCamera(activity, Boolean.FALSE);
  }

}
