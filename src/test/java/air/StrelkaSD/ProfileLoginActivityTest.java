/*
 * Signs in through ProfileLoginActivity against a local RadarServer and checks, for each kind of
 * answer, the alert shown, the progress dialog and what is stored in AppSettings. signIn fills
 * both fields, taps the button and polls until either a new alert appears or the activity
 * finishes, so one helper serves both failure and success.
 */
package air.StrelkaSD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.core.AppSettings;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.RadarServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileLoginActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private RadarServer server;
    private AppSettings settings;
    private ProfileLoginActivity a;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test keeps server writes apart; the free port the server picks
        // becomes the app's radar.server address.
        server = new RadarServer(new File("stubs/server/data"), tmp.newFolder());
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        settings = AppSettings.getInstance();
        settings.clearUser();
        a = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Types the credentials, taps sign in and returns the alert's message once one shows. */
    private String signIn(String email, String password) throws InterruptedException {
        // Comparing against the alert already held tells a new alert from an old one, so signIn
        // can run several times in one test.
        AlertDialog before = a.alertDialog;
        a.loginField.setText(email);
        a.passwordField.setText(password);
        a.signInButton.performClick();
        // Stops on a new alert, on finishing (success shows no alert), or after 250 rounds of 20
        // ms.
        for (int i = 0; i < 250 && a.alertDialog == before && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // null means no new alert appeared, as on a successful sign-in.
        return a.alertDialog == before ? null
                : ((TextView) a.alertDialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyFieldGivesItsAlert() throws Exception {
        assertEquals(a.getString(R.string.profile_please_check_login_and_password), signIn("driver@example.com", ""));
        // The empty password is caught before any request, so no progress dialog was created.
        assertNull(a.progressDialog);
    }

    @Test
    public void rightCredentialsStoreTheUserAndClose() throws Exception {
        assertNull(signIn("driver@example.com", "drive123"));
        assertTrue(a.isFinishing());
        // A successful sign-in stores a 32-character session token plus the account's name and
        // rating.
        assertEquals(32, settings.getUserToken().length());
        assertEquals("Driver", settings.userName);
        assertEquals(42, settings.getUserRating());
        assertFalse(a.progressDialog.isShowing());
    }

    @Test
    public void wrongPasswordGivesItsMessageAndClearsThePassword() throws Exception {
        assertEquals(a.getString(R.string.profile_wrong_password), signIn("driver@example.com", "nope"));
        assertEquals("", a.passwordField.getText().toString());
        assertFalse(a.progressDialog.isShowing());
        assertFalse(a.isFinishing());
        assertEquals("", settings.getUserToken());
    }

    @Test
    public void serverErrorsGiveTheirMessages() throws Exception {
        assertEquals(a.getString(R.string.profile_user_not_found), signIn("nobody@example.com", "x"));
        assertEquals(a.getString(R.string.profile_email_not_confirmed), signIn("newbie@example.com", "new789"));
        assertEquals(a.getString(R.string.profile_sign_up_suspended), signIn("banned@example.com", "ban000"));
        // An address without an at sign fails the local check and gets the same alert as an empty
        // field.
        assertEquals(a.getString(R.string.profile_please_check_login_and_password), signIn("no-at-sign", "x"));
        // With the server down, the request fails and the general sign-in error shows.
        server.stop();
        assertEquals(a.getString(R.string.profile_sign_in_error_message), signIn("driver@example.com", "drive123"));
        // The server is started again before the test ends.
        server.start(0);
    }
}
