/*
 * Turns ProfileMapClickListener's quick-login result into the site's list of all map objects the
 * user created, or into a sign-in error alert. Both paths first dismiss the progress indicator.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileActivity;
import app.hud.api.SyncManager;

import android.content.Context;

public class ProfileMapSignInCallback implements SyncManager.QuickLoginListener {
  public final ProfileActivity activity;
  public final Context context;

  public ProfileMapSignInCallback(ProfileActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onSuccess(String token) {
    ProfileActivity.dismissProgress(activity);
    // The user session picks the beta or regular base. For example, token "abc" yields the base
    // plus "?ql=abc&goto=/profile/map/created-objects-all/".
    activity.openUrl(new StringBuilder().append(activity.getString(activity.userSession.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?ql=" + token + "&goto=/profile/map/created-objects-all/").toString());
  }

  @Override
  public void onFailure(int status, String response) {
    ProfileActivity.dismissProgress(activity);
    ProfileActivity.showAlert(activity, "", activity.getString(R.string.profile_sign_in_error_message), activity.getString(R.string.btn_close), context);
  }

}
