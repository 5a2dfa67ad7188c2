package app.listeners;

import air.StrelkaSD.CamEditorActivity;

public class CamEditorModeThreeClickListener implements android.view.View.OnClickListener {

    public final CamEditorActivity activity;

    public CamEditorModeThreeClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.dirType = 3;
        activity.refreshView();
    }
}
