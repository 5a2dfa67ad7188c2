/*
 * Steps the camera editor's speed down by 10 on each click and redraws, mirroring the next-button
 * cycle.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

public class CamEditorPrevClickListener implements android.view.View.OnClickListener {

    public final CamEditorActivity activity;

    public CamEditorPrevClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.speed -= 10;
        // Runs before the wrap: 20 becomes 10 and then 0, and 0 becomes -10 and then 130, so 10 is
        // never shown.
        if (activity.speed == 10) {
            activity.speed = 0;
        }
        if (activity.speed < 0) {
            activity.speed = 130;
        }
        activity.refreshView();
    }
}
