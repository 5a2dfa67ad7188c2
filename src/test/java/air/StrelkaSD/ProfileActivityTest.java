/*
 * Checks ProfileActivity's signed-out and signed-in views against a local RadarServer, which each
 * test starts on a free port and the app reaches through the radar.server system property. Each
 * test starts with the shared AppSettings user cleared and, where needed, sets a session token.
 * The activity's server calls finish later, so waitFor alternates idling the main looper with
 * short sleeps until their results show. opened and assertSignedIn bundle the two repeated checks:
 * which address a button sends to the browser, and which views and menu items match a signed-in
 * state.
 */
package air.StrelkaSD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import air.StrelkaHUDPREMIUM.R;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.core.AppSettings;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.RadarServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private RadarServer server;
    private File work;
    private AppSettings settings;

    @Before
    public void startServer() throws Exception {
        // A fresh work folder per test holds the server's writable files; sessions.json maps the
        // token tok1 to a signed-in account.
        work = tmp.newFolder();
        // driver@example.com is signed in on the stand-in with session token "tok1"
        Files.writeString(new File(work, "sessions.json").toPath(), "{\"tok1\":\"driver@example.com\"}");
        server = new RadarServer(new File("stubs/server/data"), work);
        // Port 0 lets the server pick a free port; start returns the chosen port, which becomes
        // the base address the app reads.
        System.setProperty("radar.server", "http://127.0.0.1:" + server.start(0));
        settings = AppSettings.getInstance();
        // AppSettings is a singleton shared by all tests, so any user left by an earlier test is
        // cleared first.
        settings.clearUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds. Each round first runs what has been
        // posted to the main thread, then checks the condition.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private ProfileActivity open(Intent intent) {
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
    }

    /** Clicks the button and returns the address the browser was asked to open. */
    private static String opened(ProfileActivity a, View button) throws InterruptedException {
        button.performClick();
        // A one-element array lets the lambda keep the intent it pulled, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getDataString();
    }

    private static void assertSignedIn(ProfileActivity a, boolean signedIn) {
        // Signed in shows the greeting, the manage-profile section and the sign-out menu item;
        // signed out shows only the create-account section.
        assertEquals(signedIn ? View.VISIBLE : View.GONE, a.greetingView.getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.GONE, a.manageProfileLayout.getVisibility());
        assertEquals(signedIn ? View.GONE : View.VISIBLE, a.createAccountLayout.getVisibility());
        assertEquals(signedIn, a.activityMenu.findItem(R.id.profile_sign_out).isVisible());
    }

    @Test
    public void signedOutViewOpensLoginAndSignUp() throws Exception {
        ProfileActivity a = open(intent());
        assertSignedIn(a, false);
        // With no user, the rating reads as not yet determined and the bar sits at 50.
        assertEquals(a.getString(R.string.profile_your_rating_not_yet_determined), a.ratingLabel.getText().toString());
        assertEquals(50, a.progressBar.getProgress());

        a.signInButton.performClick();
        // Sign in starts ProfileLoginActivity at once; sign up goes to a web page, so it is
        // awaited through opened.
        assertEquals(ProfileLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.url_radar_base) + "?signup", opened(a, a.signUpButton));
    }

    @Test
    public void sessionRecheckOnOpenRefreshesOrClearsTheUser() throws Exception {
        settings.setUserToken("tok1");
        // Opening from MainActivity makes the activity recheck the session on the server;
        // progressDialog returns to null once the answer is handled.
        ProfileActivity a = open(intent().putExtra("startFrom", "MainActivity"));
        waitFor(() -> a.progressDialog == null);
        assertSignedIn(a, true);
        assertEquals("Hello, Driver!", a.greetingView.getText().toString());
        assertEquals("42", a.ratingValue.getText().toString());
        // Settings were cleared in setup, so the name, rating, progress and pro flag all come from
        // the server's answer for tok1.
        assertEquals(71, a.progressBar.getProgress());
        assertTrue(settings.userHasHudSpeedPro);
        a.finish();

        // a token the server no longer knows signs the user out
        settings.setUserToken("stale");
        ProfileActivity b = open(intent().putExtra("startFrom", "MainActivity"));
        waitFor(() -> b.progressDialog == null);
        assertEquals("", settings.getUserToken());
        assertSignedIn(b, false);
    }

    @Test
    public void webButtonsOpenPagesWithQuickLoginToken() throws Exception {
        settings.setUserToken("tok1");
        ProfileActivity a = open(intent().putExtra("userLat", 55.75f).putExtra("userLong", 37.5f));
        assertSignedIn(a, true);
        // Each web button opens the site base with a 32-hex-digit quick-login code in ql and the
        // page path in goto; \Q and \E keep the base address literal in the pattern.
        String ql = "\\Q" + a.getString(R.string.url_radar_base) + "\\E\\?ql=[0-9a-f]{32}&goto=";
        assertTrue(opened(a, a.manageProfileButton).matches(ql + "/profile"));
        // The add-object map path carries the userLat and userLong extras as 55.75/37.5, followed
        // by /14.
        assertTrue(opened(a, a.addObjectButton).matches(ql + "/map/actual/55.75/37.5/14&addObject"));
        assertTrue(opened(a, a.profileObjectsButton).matches(ql + "/profile/map/created-objects-all/"));
        // no known position: the map opens at no particular place
        a.userLat = a.userLong = 0;
        assertTrue(opened(a, a.addObjectButton).matches(ql + "/map/actual/&addObject"));

        // the stand-in refuses a token it does not know: an alert, no page
        settings.setUserToken("stale");
        for (View button : new View[] {a.manageProfileButton, a.addObjectButton, a.profileObjectsButton}) {
            // Cleared before each click so that waitFor sees the new alert, not the one left by
            // the previous button.
            a.alertDialog = null;
            button.performClick();
            waitFor(() -> a.alertDialog != null);
            assertEquals(a.getString(R.string.profile_sign_in_error_message),
                    ((TextView) a.alertDialog.findViewById(android.R.id.message)).getText().toString());
            assertNull(a.progressDialog);
        }
        // None of the three refused clicks started the browser.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signOutLogsOutAndClearsTheUser() throws Exception {
        settings.setUserToken("tok1");
        ProfileActivity a = open(intent());
        shadowOf(a).clickMenuItem(R.id.profile_sign_out);
        // Sign-out clears the token and switches the view at once; the server call completes
        // later, hence the polling below.
        assertEquals("", settings.getUserToken());
        assertSignedIn(a, false);
        // the logout call reached the server, which ended the session
        File sessions = new File(work, "sessions.json");
        waitFor(() -> {
            try {
                return !Files.readString(sessions.toPath()).contains("tok1");
            } catch (Exception e) {
                return false;
            }
        });
    }
}
