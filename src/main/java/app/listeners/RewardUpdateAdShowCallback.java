/*
 * Handles the ad shown on the rewarded-update screen. An earned reward closes the activity with
 * RESULT_OK and a "result" extra for the caller. A failed show alerts the user and restores the
 * button, and a closed ad restores the button too.
 */
package app.listeners;

import adcallbacks.AdShowCallback;

import adsinternal.EarnedReward;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.RewardUpdateActivity;

public class RewardUpdateAdShowCallback extends AdShowCallback {

    public final RewardUpdateActivity activity;

    public RewardUpdateAdShowCallback(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserEarnedReward(EarnedReward reward) {
        // user watched ad and got reward
        android.content.Intent resultIntent = new android.content.Intent();
        resultIntent.putExtra("result", "RESULT_CODE_REWARD_EARNED");
        // The result must be set before finish so that it is delivered to the starting activity.
        activity.setResult(android.app.Activity.RESULT_OK, resultIntent);
        activity.finish();
    }

    @Override
    public void onAdFailedToShow(int errorCode) {
        RewardUpdateActivity.showErrorAlert(activity, activity.getString(R.string.database_download_error_title), activity.getString(R.string.database_download_error_message), activity.getString(R.string.btn_close));
        // Restores the label and enables the button so the user can try the ad again.
        activity.addButton.setText(R.string.btn_show_ad_and_update);
        activity.addButton.setEnabled(true);
    }

    @Override
    public void onAdClosed() {
        activity.addButton.setText(R.string.btn_show_ad_and_update);
        activity.addButton.setEnabled(true);
    }

    @Override
    public void onAdOpened() {
    }
}
