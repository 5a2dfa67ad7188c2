/*
 * Opens the radar website after MainActivity's quick-login token request. It uses the beta or the
 * regular base URL, as the settings choose.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainActivity;
import app.hud.api.SyncManager;

public class MainSignInCallback implements SyncManager.QuickLoginListener {
  public final MainActivity activity;

  public MainSignInCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String token) {
    // With token "abc", the URL is the base followed by "?ql=abc&goto=/".
    activity.openUrl(new StringBuilder().append(activity.getString(activity.settings.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base)).append("?ql=" + token + "&goto=/").toString());
  }

  @Override
  public void onFailure(int status, String response) {
    // On failure, the plain base URL opens without a token.
    activity.openUrl(activity.getString(activity.settings.getUseBetaServer() ? R.string.url_radar_base_beta : R.string.url_radar_base));
  }
}
