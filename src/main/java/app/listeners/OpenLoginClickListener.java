/*
 * Starts ProfileLoginActivity from ProfileActivity when the view is clicked. This is a plain
 * start, and no result is awaited.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;
import air.StrelkaSD.ProfileLoginActivity;

import android.content.Intent;
import android.view.View;

public class OpenLoginClickListener implements View.OnClickListener {

  public final ProfileActivity activity;

  public OpenLoginClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.startActivity(new Intent(activity, ProfileLoginActivity.class));
  }

}
