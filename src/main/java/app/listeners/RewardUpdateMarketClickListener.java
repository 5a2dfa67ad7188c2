/*
 * Opens the pro-version store listing from the reward-update screen, trying a market: URI first
 * and falling back to the web address from resources when no app handles that intent.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.RewardUpdateActivity;

public class RewardUpdateMarketClickListener implements android.view.View.OnClickListener {

    public final RewardUpdateActivity activity;

    public RewardUpdateMarketClickListener(RewardUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        try {
            // The package id comes from a string resource and is appended after details?id=.
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + activity.getString(R.string.url_market_hud_speed_pro))));
        } catch (android.content.ActivityNotFoundException anfe) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(activity.getString(R.string.url_google_play_hud_speed_pro))));
        }
    }
}
