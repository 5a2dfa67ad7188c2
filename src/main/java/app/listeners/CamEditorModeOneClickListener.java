package app.listeners;

import air.StrelkaSD.CamEditorActivity;

public class CamEditorModeOneClickListener implements android.view.View.OnClickListener {

    public final CamEditorActivity activity;

    public CamEditorModeOneClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.dirType = 1;
        activity.refreshView();
    }
}
