/*
 * Forwards a view click to MainActivity's static addOrEditCamera, passing the activity given at
 * construction along with the TRUE flag.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.View;

public class AddCameraClickListener implements View.OnClickListener {

  public final MainActivity activity;

  public AddCameraClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Passes TRUE to addOrEditCamera; EditCameraClickListener passes FALSE.
    MainActivity.addOrEditCamera(activity, Boolean.TRUE);
  }

}
