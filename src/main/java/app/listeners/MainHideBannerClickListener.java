/*
 * Hides the main screen's tutorial layout on click; GONE also frees the space it took in the
 * layout.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

public class MainHideBannerClickListener implements android.view.View.OnClickListener {

    public final MainActivity activity;

    public MainHideBannerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.hudTutorialLayout.setVisibility(android.view.View.GONE);
    }
}
