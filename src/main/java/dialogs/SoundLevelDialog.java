/*
 * The host activity must implement Listener, because onAttach casts the context to it. The caller
 * seeds relativeVolume (0 to 1) and soundChannel before showing the dialog. While the bar is
 * dragged, relativeVolume follows it. OK then reports both the volume from when the dialog was
 * built and the current one. onDismiss disposes the preview player and tells the host to drop its
 * reference.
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

import app.core.AppSettings;

import voice.VoiceAlerts;

/**
 * Sets the alert volume relative to the stream's volume, 0 to 100 %. Releasing the bar plays a
 * beep at the chosen volume on the seeded soundChannel. OK reports the old and the new volume
 * through Listener.onSoundLevelChanged, Cancel calls onSoundLevelCancelled, and closing the dialog
 * in any way calls clearSoundLevelDialog.
 */
public class SoundLevelDialog extends DialogFragment {

    public interface Listener {
        void clearSoundLevelDialog();

        void onSoundLevelCancelled();

        void onSoundLevelChanged(float previousVolume, float relativeVolume);
    }

    public float relativeVolume;
    public int soundChannel;
    public Listener listener;
    public final VoiceAlerts preview = new VoiceAlerts();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that doesn't implement Listener throws ClassCastException here.
        listener = (Listener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is captured once, so OK can still report the volume from before any dragging, even
        // though relativeVolume changes live.
        final float previousVolume = relativeVolume;
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_seek_value, null);
        final TextView valueText = view.findViewById(R.id.dialog_value);
        SeekBar seekBar = view.findViewById(R.id.dialog_seek_bar);
        seekBar.setMax(100);
        // The bar runs 0..100. For example, a seed of 0.35 gives 35, a seed of 0.356 rounds to 36,
        // and the bar clamps out-of-range values.
        seekBar.setProgress(Math.round(relativeVolume * 100));
        valueText.setText(seekBar.getProgress() + " %");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Converts back to a fraction, so progress 36 gives 0.36. Once the bar moves the
                // volume is whole percent; untouched, the exact seed is kept.
                relativeVolume = progress / 100f;
                valueText.setText(progress + " %");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                playPreview();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_sound_level);
        builder.setView(view);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSoundLevelChanged(previousVolume, relativeVolume);
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSoundLevelCancelled();
            }
        });
        return builder.create();
    }

    /** Plays one beep with the volume on the bar, unless one is still playing. */
    public void playPreview() {
        // A beep starts only when no player is active, so releasing the bar quickly again does not
        // stack beeps.
        if (preview.player == null) {
            preview.soundQueue.add("beep.mp3");
            preview.startIfIdle(relativeVolume, soundChannel, AppSettings.getInstance().isRequestAudioFocus());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        preview.dispose();
        listener.clearSoundLevelDialog();
    }
}
