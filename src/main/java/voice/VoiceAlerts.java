package voice;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Plays the alert sounds (files under assets/) one after the other from soundQueue. player is null
 * while nothing plays; a caller adds names to soundQueue and calls playNext() when player is null.
 */
public class VoiceAlerts implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    public final LinkedList<String> soundQueue = new LinkedList<>();
    public MediaPlayer player = null;
    public float volume = 1f;
    /** Position in R.array.sound_channels: 0 media, 1 notifications, 2 alarm, 3 voice call. */
    public int channel = 1;
    public boolean requestAudioFocus = false;
    /** Distance in metres of the camera the last overspeed beep was for. */
    public int distance = 0;
    public long lastTruckBeepTime = 0;
    public long lastAmbushBeepTime = 0;
    public long lastGpsFoundTime = 0;

    public Context context = MainApplication.appContext;
    public boolean hasFocus = false;
    public Set<String> assetNames;

    /**
     * Queues the announcement of a camera: its type, "also from behind" for direction types 3 and
     * 4, its speed limit (km/h, 0 = none), the distance in metres rounded to 100 (0 = not spoken)
     * and "several cameras" when more than one is ahead.
     */
    public synchronized void sendAlert(int type, int dirType, int speedLimit, int spokenDistance, boolean several,
                                       float volume, int channel, boolean audioFocus) {
        String typeSound = "cam_type_" + type + ".mp3";
        soundQueue.add(hasAsset(typeSound) ? typeSound : "cam_type_0.mp3");
        if (dirType == 3 || dirType == 4)
            soundQueue.add("cam_back_dir.mp3");
        String speedSound = "speed_" + speedLimit + ".mp3";
        if (speedLimit > 0 && hasAsset(speedSound))
            soundQueue.add(speedSound);
        if (spokenDistance > 0) {
            int hundreds = Math.max(1, Math.min(16, Math.round(spokenDistance / 100f)));
            soundQueue.add("distance_" + hundreds * 100 + ".mp3");
        }
        if (several)
            soundQueue.add("several_cams.mp3");
        startIfIdle(volume, channel, audioFocus);
    }

    public synchronized void playGpsLost(float volume, int channel, boolean audioFocus) {
        soundQueue.add("gps_lost.mp3");
        startIfIdle(volume, channel, audioFocus);
    }

    /**
     * Plays the head of the queue; with an empty queue it leaves player null and gives the audio
     * focus back. A sound that cannot be played is skipped.
     */
    public synchronized void playNext() {
        releasePlayer();
        String name = soundQueue.poll();
        if (name == null) {
            abandonFocus();
            return;
        }
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(name);
            player = new MediaPlayer();
            player.setAudioStreamType(getStreamType());
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.setVolume(volume, volume);
            player.setOnCompletionListener(this);
            player.prepare();
            if (requestAudioFocus)
                requestFocus();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("HUD_Speed", "VoiceAlerts: cannot play " + name + ": " + e.getMessage());
            playNext();
        }
    }

    /**
     * Stops the current sound and drops the queued ones.
     */
    public synchronized void dispose() {
        soundQueue.clear();
        releasePlayer();
        abandonFocus();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Alerts are short and keep playing whatever other apps do.
    }

    public int getStreamType() {
        switch (channel) {
            case 0:
                return AudioManager.STREAM_MUSIC;
            case 2:
                return AudioManager.STREAM_ALARM;
            case 3:
                return AudioManager.STREAM_VOICE_CALL;
            default:
                return AudioManager.STREAM_NOTIFICATION;
        }
    }

    public boolean hasAsset(String name) {
        if (assetNames == null) {
            assetNames = new HashSet<>();
            try {
                assetNames.addAll(Arrays.asList(context.getAssets().list("")));
            } catch (IOException e) {
                Log.e("HUD_Speed", "VoiceAlerts: cannot list assets: " + e.getMessage());
            }
        }
        return assetNames.contains(name);
    }

    /** Starts the queue with these sound settings unless a sound is playing. */
    public void startIfIdle(float volume, int channel, boolean audioFocus) {
        if (player == null) {
            this.volume = volume;
            this.channel = channel;
            this.requestAudioFocus = audioFocus;
            playNext();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.setOnCompletionListener(null);
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }

    private void requestFocus() {
        if (hasFocus)
            return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        hasFocus = audioManager.requestAudioFocus(this, getStreamType(),
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void abandonFocus() {
        if (!hasFocus)
            return;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(this);
        hasFocus = false;
    }
}
