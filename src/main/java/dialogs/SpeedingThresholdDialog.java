/*
 * The host activity must implement Callback, because onAttach casts the context to it. The caller
 * sets threshold and title before the dialog is built. The bar holds whole km/h and threshold
 * follows it live, so OK reports exactly what the bar shows.
 */
package dialogs;

import air.StrelkaHUDPREMIUM.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Sets by how many km/h the speed may exceed the limit before the speeding alert sounds, 0 to
 * MAX_THRESHOLD. The caller seeds threshold and title; OK reports the value through
 * Callback.setSpeedingThreshold, Cancel calls onSpeedingThresholdCancelled, and closing the dialog
 * in any way calls clearSpeedingThresholdDialog.
 */
public class SpeedingThresholdDialog extends DialogFragment {

    public interface Callback {
        void clearSpeedingThresholdDialog();

        void onSpeedingThresholdCancelled();

        void setSpeedingThreshold(int threshold);
    }

    /**
     * This is the top of the bar; the bottom is the SeekBar default of 0.
     */
    public static final int MAX_THRESHOLD = 40;

    public int threshold;
    public String title;
    public Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_seek_value, null);
        final TextView valueText = view.findViewById(R.id.dialog_value);
        SeekBar seekBar = view.findViewById(R.id.dialog_seek_bar);
        seekBar.setMax(MAX_THRESHOLD);
        seekBar.setProgress(threshold);
        // setProgress clamps the seed to 0..MAX_THRESHOLD, and reading it back stores the clamped
        // value. For example, 55 becomes 40 and -3 becomes 0, even if OK is pressed without
        // touching the bar.
        threshold = seekBar.getProgress();
        valueText.setText(threshold + " " + getString(R.string.kph));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                threshold = progress;
                valueText.setText(threshold + " " + getString(R.string.kph));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Uses the caller-set title rather than a resource, so the title must be assigned before
        // the dialog is created.
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports the live value. The AlertDialog then closes by itself after the button
                // press, which leads to onDismiss.
                callback.setSpeedingThreshold(threshold);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSpeedingThresholdCancelled();
            }
        });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after OK, Cancel, back or an outside tap, so the host clears its reference each
        // time.
        callback.clearSpeedingThresholdDialog();
    }
}
