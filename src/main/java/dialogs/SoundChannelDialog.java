package dialogs;

import air.StrelkaHUDPREMIUM.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.AppSettings;

import voice.VoiceAlerts;

/**
 * Picks the audio channel the alerts play on; a row's position is the stored channel number
 * (labels in R.array.sound_channels). Tapping a row plays a beep on that channel at the seeded
 * relativeVolume. OK reports the channel through Listener.onSoundChannelChanged, Cancel calls
 * onSoundChannelCancelled, and closing the dialog in any way calls clearSoundChannelDialog.
 */
public class SoundChannelDialog extends DialogFragment {

    public interface Listener {
        void clearSoundChannelDialog();

        void onSoundChannelCancelled();

        void onSoundChannelChanged(int soundChannel);
    }

    public int soundChannel;
    public float relativeVolume;
    public Listener listener;
    public final VoiceAlerts preview = new VoiceAlerts();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.dialog_sound_channel);
        builder.setSingleChoiceItems(R.array.sound_channels, soundChannel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                soundChannel = which;
                playPreview();
            }
        });
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSoundChannelChanged(((AlertDialog) dialog).getListView().getCheckedItemPosition());
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSoundChannelCancelled();
            }
        });
        return builder.create();
    }

    /** Plays one beep on the checked channel, unless one is still playing. */
    public void playPreview() {
        if (preview.player == null) {
            preview.soundQueue.add("beep.mp3");
            preview.startIfIdle(relativeVolume, soundChannel, AppSettings.getInstance().isRequestAudioFocus());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        preview.dispose();
        listener.clearSoundChannelDialog();
    }
}
