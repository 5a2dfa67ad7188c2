/*
 * Opens the pro-version store listing when clicked, first through a market: URI built from a
 * package id resource, and, if no installed app can handle that, through a web address read whole
 * from resources.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.AboutProActivity;

import android.content.Intent;
import android.net.Uri;

public class AboutProMarketClickListener implements android.view.View.OnClickListener {

    public final AboutProActivity activity;

    public AboutProMarketClickListener(AboutProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getString(R.string.url_market_hud_speed_pro))));
        } catch (android.content.ActivityNotFoundException anfe) {
            // Reached only when no activity handles the market: intent; this URL is used as
            // stored, with nothing appended.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_google_play_hud_speed_pro))));
        }
    }
}
