/*
 * Sets the editor's direction type to 4 and redraws the editor. The value is only stored when the
 * save handler runs.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

import android.view.View;

public class CamEditorFrontAndRearModeClickListener implements View.OnClickListener {
    private final CamEditorActivity activity;

    public CamEditorFrontAndRearModeClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dirType = 4;
        activity.refreshView();
    }
}
