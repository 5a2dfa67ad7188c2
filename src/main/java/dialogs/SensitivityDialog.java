package dialogs;

import air.StrelkaHUDPREMIUM.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.AppSettings;

/**
 * Picks the database sensitivity: 0 = min, 1 = normal, 2 = max. The host activity gets the chosen
 * position through its Listener; the current level is preselected the way the settings screen
 * shows it (both rank filters = max, only the high-rank filter = normal, none = min).
 */
public class SensitivityDialog extends DialogFragment {

    public interface Listener {
        void onSensitivityChanged(int position);
    }

    public Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppSettings settings = AppSettings.getInstance();
        int checkedItem = settings.getOnlyNonNewbie() ? 2 : (settings.getOnlyHighRank() ? 1 : 0);
        String[] items = {getString(R.string.sensitivity_level_min), getString(R.string.sensitivity_level_normal), getString(R.string.sensitivity_level_max)};
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_sensitivity);
        builder.setSingleChoiceItems(items, checkedItem, null);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSensitivityChanged(((AlertDialog) dialog).getListView().getCheckedItemPosition());
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }
}
