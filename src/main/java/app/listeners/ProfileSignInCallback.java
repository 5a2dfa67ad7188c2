/*
 * Completes ProfileRefreshClickListener's token request. The progress indicator is dismissed, then
 * either the profile page opens signed in by the token, or an alert reports that sign-in failed.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileActivity;
import app.hud.api.SyncManager;

import android.content.Context;

public class ProfileSignInCallback implements SyncManager.QuickLoginListener {
  public final ProfileActivity activity;
  public final Context context;

  public ProfileSignInCallback(ProfileActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onSuccess(String token) {
    ProfileActivity.dismissProgress(activity);
    // Token "abc" gives the base plus "?ql=abc&goto=/profile", where the base is beta or regular
    // per the user session.
    activity.openUrl(new StringBuilder().append(activity.getString(activity.userSession.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?ql=" + token + "&goto=/profile").toString());
  }

  @Override
  public void onFailure(int status, String response) {
    ProfileActivity.dismissProgress(activity);
    // Status and response are not shown; only a fixed message appears.
    ProfileActivity.showAlert(activity, "", activity.getString(R.string.profile_sign_in_error_message), activity.getString(R.string.btn_close), context);
  }

}
