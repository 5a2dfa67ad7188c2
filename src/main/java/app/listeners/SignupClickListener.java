/*
 * Opens the website's sign-up page by appending "?signup" to the beta or regular base URL chosen
 * by the user session. No token is requested first.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileActivity;

import android.view.View;

public class SignupClickListener implements View.OnClickListener {

  public final ProfileActivity activity;

  public SignupClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.openUrl(new StringBuilder().append(activity.getString(activity.userSession.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?signup").toString());
  }

}
