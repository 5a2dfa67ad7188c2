/*
 * Feeds location fixes straight into RadarHud and records the GpsStatusEvent statuses it posts.
 * Virtual time is advanced through the main looper, so accuracy, timeout and provider changes can
 * be observed in order.
 */
package hud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;
import events.GpsStatusEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GpsStatusTest {
    final ArrayList<String> statuses = new ArrayList<>();

    @Subscribe public void on(GpsStatusEvent e) { statuses.add(e.status); }

    /** Inaccurate fixes are ignored, each accurate fix re-arms the 10 s timeout, GPS switched off gives GPS_OFF. */
    @Test public void statusFollowsFixAccuracyTimeoutAndProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Gives every media source a 600000 ms duration, so the voice-alert player can work under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        EventBus.getDefault().register(this);
        RadarHud hud = RadarHud.INSTANCE;
        hud.setEnabled(true);
        // A fix with accuracy 80 gives GPS_LOW. The later fixes use accuracy 5.
        hud.onLocationChanged(55.69, 37.53, 10, 80);
        assertEquals(Arrays.asList("GPS_LOW"), statuses);
        hud.onLocationChanged(55.69, 37.53, 10, 5);
        // Worked timing: first accurate fix at 0 s, second at 9 s, check at 18 s. The last fix is
        // only 9 s old, within the 10 s timeout, so no new status appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        hud.onLocationChanged(55.6901, 37.53, 10, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Arrays.asList("GPS_LOW", "GPS_ON"), statuses);

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Two seconds after the provider is switched off, GPS_OFF follows and the reported speed
        // drops to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("GPS_LOW", "GPS_ON", "GPS_OFF"), statuses);
        assertEquals(0, hud.gps.speed, 0);
        // in the background the radar says that the GPS is lost
        assertTrue(hud.voiceAlerts.soundQueue.contains("gps_lost.mp3"));
    }
}
