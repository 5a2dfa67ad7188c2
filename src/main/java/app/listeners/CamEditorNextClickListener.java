/*
 * Steps the camera editor's speed up by 10 on each click and then redraws the editor.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

public class CamEditorNextClickListener implements android.view.View.OnClickListener {

    public final CamEditorActivity activity;

    public CamEditorNextClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.speed += 10;
        if (activity.speed > 130) {
            activity.speed = 0;
        }
        // Checked after the wrap, so 10 is skipped: from 0 the sum is 10, rewritten to 20, giving
        // the cycle 0, 20, 30, …, 130, then 140 wraps to 0.
        if (activity.speed == 10) {
            activity.speed = 20;
        }
        activity.refreshView();
    }
}
