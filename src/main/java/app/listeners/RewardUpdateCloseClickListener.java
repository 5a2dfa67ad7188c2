/*
 * Closes the reward-update screen on click by finishing it; no result is set here.
 */
package app.listeners;

import air.StrelkaSD.RewardUpdateActivity;

public class RewardUpdateCloseClickListener implements android.view.View.OnClickListener {

    public final RewardUpdateActivity activity;

    public RewardUpdateCloseClickListener(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.finish();
    }
}
