/*
 * Finishes the camera editor when clicked. Unlike the save handler it writes nothing, so any edits
 * on the screen are dropped.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

import android.view.View;

public class CamEditorCloseClickListener implements View.OnClickListener {
    private final CamEditorActivity activity;

    public CamEditorCloseClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
