/*
 * Click handler that sets the editor's dirType to 3 and calls refreshView so the editor redraws in
 * that direction.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

public class CamEditorRearModeClickListener implements android.view.View.OnClickListener {

    public final CamEditorActivity activity;

    public CamEditorRearModeClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) {
        activity.dirType = 3;
        activity.refreshView();
    }
}
