/*
 * Handles the quick-login result for adding a map object from ProfileActivity. Both outcomes first
 * dismiss the progress indicator shown before the request. Success opens the site's map in
 * add-object mode; failure shows a sign-in error alert on the stored context.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileActivity;
import app.hud.api.SyncManager;

import android.content.Context;

public class MapObjectSignInCallback implements SyncManager.QuickLoginListener {
  public final ProfileActivity activity;
  public final Context context;

  public MapObjectSignInCallback(ProfileActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onSuccess(String token) {
    ProfileActivity.dismissProgress(activity);
    // Both coordinates at 0 count as no known position, so the map opens without a location.
    if (activity.userLat == 0 && activity.userLong == 0) {
      activity.openUrl(new StringBuilder().append(activity.getString(activity.userSession.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?ql=" + token + "&goto=/map/actual/&addObject").toString());
    } else {
      // For example, lat 55.5 and long 37.6 give
      // "?ql=<token>&goto=/map/actual/55.5/37.6/14&addObject".
      activity.openUrl(new StringBuilder().append(activity.getString(activity.userSession.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?ql=" + token + "&goto=/map/actual/").append(activity.userLat + "/" + activity.userLong + "/14" + "&addObject").toString());
    }
  }

  @Override
  public void onFailure(int status, String response) {
    ProfileActivity.dismissProgress(activity);
    ProfileActivity.showAlert(activity, "", activity.getString(R.string.profile_sign_in_error_message), activity.getString(R.string.btn_close), context);
  }
}
