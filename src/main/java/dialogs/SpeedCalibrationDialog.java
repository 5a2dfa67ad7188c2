/*
 * The host activity must implement Listener, because onAttach casts the context to it. Each of the
 * bar's steps adds 0.01 to MIN_CALIBRATION. speedCalibration follows the bar live, so OK reports
 * exactly what the bar shows. Cancel has no handler and reports nothing, but it still leads to
 * onDismiss.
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

import java.util.Locale;

/**
 * Sets the speed calibration factor (the GPS speed is multiplied by it) on a bar from 0.80 to 1.20
 * in steps of 0.01. The caller seeds speedCalibration; OK reports the new factor through
 * Listener.onSpeedCalibrationChanged, and closing the dialog in any way calls
 * clearSpeedCalibrationDialog.
 */
public class SpeedCalibrationDialog extends DialogFragment {

    public interface Listener {
        void clearSpeedCalibrationDialog();

        void onSpeedCalibrationChanged(float speedCalibration);
    }

    public static final float MIN_CALIBRATION = 0.8f;
    /**
     * MIN_CALIBRATION plus STEPS hundredths sets the top of the range: 0.80 + 40 × 0.01 = 1.20.
     */
    public static final int STEPS = 40;

    public float speedCalibration;
    public Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_seek_value, null);
        final TextView valueText = view.findViewById(R.id.dialog_value);
        SeekBar seekBar = view.findViewById(R.id.dialog_seek_bar);
        seekBar.setMax(STEPS);
        // Maps the seed to a bar step: 1.05 gives round(0.25 × 100) = 25. The bar clamps seeds
        // below 0.80 or above 1.20 to step 0 or 40.
        seekBar.setProgress(Math.round((speedCalibration - MIN_CALIBRATION) * 100));
        // Reading the clamped step back snaps the seed into range and to two decimals. For
        // example, 1.50 becomes 1.20 even if OK is pressed without touching the bar.
        speedCalibration = MIN_CALIBRATION + seekBar.getProgress() / 100f;
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        valueText.setText(String.format(Locale.US, "× %.2f", speedCalibration));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                speedCalibration = MIN_CALIBRATION + progress / 100f;
                valueText.setText(String.format(Locale.US, "× %.2f", speedCalibration));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_speed_calibration);
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSpeedCalibrationChanged(speedCalibration);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, null);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after OK, Cancel or any other close, so the host drops its reference every time.
        listener.clearSpeedCalibrationDialog();
    }
}
