/*
 * Opens RewardUpdateActivity with the extras a caller passes, taps its buttons by view id and
 * checks how it ends: with the earned-reward result, with an error dialog, by opening the store,
 * or by closing without a result. The first test also routes the result back into MainActivity,
 * which downloads the camera database from a local RadarServer while a progress dialog shows. tap
 * idles the main looper after each click, so the activity's posted reactions are done before the
 * assertions.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import air.StrelkaHUDPREMIUM.R;
import app.core.AppSettings;
import hud.camdb.CameraDatabase;
import server.RadarServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Issue 6: the "watch an ad to update the database" screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardUpdateActivityTest {
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    @Before
    public void setUp() {
        AppSettings.instance.loaded = false; // each test has a fresh app: read its (empty) storage
    }

    private static RewardUpdateActivity open(Intent intent) {
        return Robolectric.buildActivity(RewardUpdateActivity.class, intent).setup().get();
    }

    private static Intent request(boolean skipAllowed) {
        // isDataBaseOutDated is always true here; isSkipAllowed chooses between a screen with a
        // skip button and one with a buy button, as the last test checks.
        return new Intent(RuntimeEnvironment.getApplication(), RewardUpdateActivity.class)
                .putExtra("isDataBaseOutDated", true).putExtra("isSkipAllowed", skipAllowed);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRewardEarnsTheUpdateAndMainActivityThenDownloadsTheDatabase() throws Exception {
        RadarServer server = new RadarServer(new File("stubs/server/data"), work.getRoot());
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Starting the screen from MainActivity for a result under code 101 lets the returned
            // result reach MainActivity's own handler.
            main.startActivityForResult(request(false), 101);
            ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
            // The reward screen is built from the intent MainActivity actually sent, extras
            // included.
            RewardUpdateActivity reward = open(sent.intent);
            tap(reward, R.id.btn_show_add);
            assertTrue(reward.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
            assertEquals("RESULT_CODE_REWARD_EARNED", shadowOf(reward).getResultIntent().getStringExtra("result"));

            // Delivering the reward result to MainActivity starts the database download behind a
            // progress dialog.
            shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(reward).getResultIntent());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof ProgressDialog && progress.isShowing());
            // Polls up to 250 times at 20 ms for the dialog to close, idling the looper so the
            // download's completion reaches the main thread.
            for (int i = 0; i < 250 && progress.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(progress.isShowing()); // the download ended
            assertEquals(5, CameraDatabase.INSTANCE.cams.size()); // the server's cameras of ru
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }

    @Test
    public void aLoadErrorShowsTheErrorDialog() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null); // offline
        RewardUpdateActivity reward = open(request(false));
        tap(reward, R.id.btn_show_add);
        // The failed load keeps the screen open, shows the download error and enables the add
        // button again for another try.
        assertFalse(reward.isFinishing());
        assertEquals(reward.getString(R.string.database_download_error_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(reward.addButton.isEnabled());
    }

    @Test
    public void buyOpensTheStoreAndSkipClosesWithoutAResult() {
        RewardUpdateActivity reward = open(request(false));
        assertEquals(View.GONE, reward.skipButton.getVisibility());
        tap(reward, R.id.btn_buy_pro);
        // Buy opens the store's details page for the package named in url_market_hud_speed_pro.
        assertEquals("market://details?id=" + reward.getString(R.string.url_market_hud_speed_pro),
                shadowOf(reward).getNextStartedActivity().getDataString());

        reward = open(request(true));
        assertEquals(View.GONE, reward.buyProButton.getVisibility());
        tap(reward, R.id.btn_skip_update);
        assertTrue(reward.isFinishing());
        // Skip closes the screen with RESULT_CANCELED and no reward result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reward).getResultCode());
    }
}
