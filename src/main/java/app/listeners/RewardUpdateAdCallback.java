/*
 * Handles rewarded-ad load results for the update screen. A successful load either re-arms the
 * button when the screen is not active or shows the ad. A failed load either returns a result to
 * the caller or shows an error and re-enables the button.
 */
package app.listeners;

import adcallbacks.AdLoadCallback;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.RewardUpdateActivity;

public class RewardUpdateAdCallback extends AdLoadCallback {

    public final RewardUpdateActivity activity;

    public RewardUpdateAdCallback(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // isActive is a static flag on the activity class, so it is shared by every instance
        // rather than read from this one.
        if (!RewardUpdateActivity.isActive) {
            activity.pendingDialog = null;
            activity.addButton.setText(R.string.btn_show_ad_and_update);
            activity.addButton.setEnabled(true);
        } else {
            if (activity.pendingDialog.isLoaded()) {
                activity.pendingDialog.show(activity, new RewardUpdateAdShowCallback(activity));
            } else {
                // Shown centred for a long duration when the loader reports that the ad is not
                // ready.
                android.widget.Toast toast = android.widget.Toast.makeText(activity, activity.getString(R.string.ad_not_loaded_yet), android.widget.Toast.LENGTH_LONG);
                toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (errorCode != 2) {
            // only error code 2 is reported as a failure; any other code still grants the update
            android.content.Intent resultIntent = new android.content.Intent();
            // The caller reads this "result" extra; finish() returns the intent to the activity
            // that started this screen for a result.
            resultIntent.putExtra("result", "RESULT_CODE_REWARD_EARNED");
            activity.setResult(android.app.Activity.RESULT_OK, resultIntent);
            activity.finish();
        } else {
            RewardUpdateActivity.showErrorAlert(activity, activity.getString(R.string.database_download_error_title), activity.getString(R.string.database_download_error_message), activity.getString(R.string.btn_close));
            // Restores the button text and enabled state that the click listener changed before
            // loading.
            activity.addButton.setText(R.string.btn_show_ad_and_update);
            activity.addButton.setEnabled(true);
        }
    }
}
