/*
 * Opens the activity's navigation drawer from the start edge when the toggle is clicked, and does
 * nothing if the drawer is already open.
 */
package app.listeners;

import air.StrelkaSD.MainActivity;

import android.view.Gravity;
import android.view.View;

public class DrawerToggleClickListener implements View.OnClickListener {
    private final MainActivity activity;

    public DrawerToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.drawerLayout.isDrawerOpen(Gravity.START)) {
            activity.drawerLayout.openDrawer(Gravity.START);
        }
    }
}
