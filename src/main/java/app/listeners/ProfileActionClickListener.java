/*
 * Shows ProfileActivity's progress indicator, then requests a quick-login token.
 * MapObjectSignInCallback turns the result into the add-object map page or an error alert.
 */
package app.listeners;

import air.StrelkaSD.ProfileActivity;

import android.view.View;

public class ProfileActionClickListener implements View.OnClickListener {

  public final ProfileActivity activity;

  public ProfileActionClickListener(ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Progress goes up before the request because the callback dismisses it in both outcomes.
    activity.showProgress();
    activity.apiClient.requestQuickLoginToken(new MapObjectSignInCallback(activity, activity),  
                                   activity.userSession.getAppID(),
                                   activity.userSession.getUserToken(),
                                   activity.userSession.getUseBetaServer());
  }

}
