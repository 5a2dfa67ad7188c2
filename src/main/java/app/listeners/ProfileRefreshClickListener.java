/*
 * Shows ProfileActivity's progress and requests a quick-login token. ProfileSignInCallback then
 * opens the website's profile page or reports the failure.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;

import android.view.View;

public class ProfileRefreshClickListener implements View.OnClickListener {

  public final ProfileActivity activity;

  public ProfileRefreshClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showProgress();
    // The session supplies the app id, the user token and the beta flag, which also selects the
    // URL.
    activity.apiClient.requestQuickLoginToken(new ProfileSignInCallback(activity, activity),  
                                   activity.userSession.getAppID(),
                                   activity.userSession.getUserToken(),
                                   activity.userSession.getUseBetaServer());
  }

}
