/*
 * Starts loading a rewarded ad when the update button is clicked. Each click creates a fresh
 * loader and stores it on the activity, where the load callback reaches it.
 */
package app.listeners;

import ads.RewardedAdLoader;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.RewardUpdateActivity;

public class RewardUpdateAdClickListener implements android.view.View.OnClickListener {

    public final RewardUpdateActivity activity;

    public RewardUpdateAdClickListener(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.pendingDialog = new RewardedAdLoader(activity, activity.getString(R.string.admob_rewarded_ad_code));
        activity.addButton.setText(R.string.btn_preparing_for_update);
        // Disabled while loading so no further click replaces the pending loader; the load
        // callback re-enables it.
        activity.addButton.setEnabled(false);
        activity.pendingDialog.loadAd(new RewardUpdateAdCallback(activity));
    }
}
