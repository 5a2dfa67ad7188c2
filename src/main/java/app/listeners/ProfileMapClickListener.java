/*
 * Shows progress, then requests a quick-login token. ProfileMapSignInCallback answers by opening
 * the user's created-objects page or reporting failure.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;

import android.view.View;

public class ProfileMapClickListener implements View.OnClickListener {

  public final ProfileActivity activity;

  public ProfileMapClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showProgress();
    // The activity serves both as the callback's target and as its alert context.
    activity.apiClient.requestQuickLoginToken(new ProfileMapSignInCallback(activity, activity),
                            activity.userSession.getAppID(),
                            activity.userSession.getUserToken(),
                            activity.userSession.getUseBetaServer());
  }

}
