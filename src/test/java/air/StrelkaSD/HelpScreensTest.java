/*
 * Drives the help screen, the web page screen and the Pro promotion screen under Robolectric,
 * checking what each row starts and what it writes to the "app_settings" preferences. Every test
 * builds a fresh activity with setup(), which runs it to the resumed state. setUp clears
 * AppSettings' loaded flag first, so the settings are read again from storage instead of being
 * kept from an earlier test. Taps go through tap(), which clicks, drains the main looper and
 * returns the intent the click started, or null.
 */
package air.StrelkaSD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import air.StrelkaHUDPREMIUM.R;
import app.core.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: help and support, the in-app web view and the Pro promotion. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    /**
     * The same "app_settings" store the app persists to, read directly to see what a tap saved.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppSettings.instance.loaded = false; // each test has a fresh app: read its (empty) storage
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0);
    }

    /**
     * Builds and resumes a new HelpActivity; calling it again after a change shows what the screen
     * reads back when it is created.
     */
    private static HelpActivity help() {
        return Robolectric.buildActivity(HelpActivity.class).setup().get();
    }

    /**
     * Idles the main looper after the click so posted work such as toasts and dialogs runs before
     * the started intent is read; returns null when nothing was started.
     */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lets an app answer intents like this one (Robolectric then refuses the others). */
    private static void installHandlerOf(Intent intent) {
        // Once this is on, starting an intent with no registered resolver fails, and it stays on
        // for the rest of the test, so each later call only adds one more resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The shadow package manager needs an ActivityInfo with package and class names before it
        // reports the intent as resolvable.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "org.example.handler";
        handler.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void theManufacturersInstructionRowOpensItsUrlAndIsMarkedViewed() {
        // Each row pairs a manufacturer name with the instruction row expected for it and the URL
        // that row must open.
        Object[][] rows = {{"Xiaomi", R.id.help_item_xiaomi_instructions, R.string.url_xiaomi_instruction_hud},
                {"ZTE", R.id.help_item_meizu_instructions, R.string.url_meizu_instruction_hud},
                {"HUAWEI", R.id.help_item_huawei_instructions, R.string.url_huawei_instruction_hud}};
        for (Object[] row : rows) {
            // Reset so each round starts with the instruction not yet viewed and its badge shown.
            AppSettings.getInstance().deviceSpecificInstruction = false;
            // The screen reads the manufacturer while it is being created, so the build value must
            // be set before help().
            ShadowBuild.setManufacturer((String) row[0]);
            HelpActivity screen = help();
            int shown = 0;
            for (Object[] other : rows)
                if (screen.findViewById((Integer) other[1]).getVisibility() == View.VISIBLE) shown++;
            assertEquals(1, shown);
            View item = screen.findViewById((Integer) row[1]);
            assertEquals(View.VISIBLE, item.findViewById(R.id.badge).getVisibility());
            Intent opened = tap(screen, (Integer) row[1]);
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(screen.getString((Integer) row[2]), opened.getDataString());
            // The tap must save the viewed flag to storage, not only in memory.
            assertTrue(prefs.getBoolean("deviceSpecificInstruction", false));
            // Forcing a reload makes the next screen read the flag back from storage, so the
            // hidden badge proves the flag was persisted.
            AppSettings.instance.loaded = false;
            assertEquals(View.GONE, help().findViewById((Integer) row[1]).findViewById(R.id.badge).getVisibility());
        }
    }

    @Test
    public void eightTapsOnTheVersionRowTurnDeveloperModeOn() {
        HelpActivity screen = help();
        // Seven taps leave developer mode off and the eighth turns it on, which pins the threshold
        // at exactly eight.
        for (int i = 0; i < 7; i++) tap(screen, R.id.help_item_app_version);
        assertFalse(prefs.getBoolean("developerMode", false));
        tap(screen, R.id.help_item_app_version);
        assertTrue(prefs.getBoolean("developerMode", false));
        assertEquals(screen.getString(R.string.menu_toast_developer_mode), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsAndPrivacyOpenTheWebViewWhichKeepsItsPageOverARestart() {
        // Each row holds the help row to tap, the title the page screen must show and the URL it
        // must load.
        int[][] rows = {{R.id.help_item_terms_of_use, R.string.about_terms_of_use, R.string.url_terms_of_use},
                {R.id.help_item_privacy_policy, R.string.about_privacy_policy, R.string.url_privacy_policy}};
        HelpActivity screen = help();
        for (int[] row : rows) {
            Intent opened = tap(screen, row[0]);
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            // The page screen is built from the very intent the help screen started, so the URL
            // and title travel with that intent.
            ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, opened).setup();
            // The first pass checks the newly created screen and the second checks the one rebuilt
            // by recreate(), which must load the same URL and keep the title.
            for (int restart = 0; restart < 2; restart++) {
                WebView view = page.get().findViewById(R.id.web_view);
                assertEquals(screen.getString(row[2]), shadowOf(view).getLastLoadedUrl());
                assertEquals(screen.getString(row[1]), page.get().getSupportActionBar().getTitle().toString());
                page.recreate();
            }
        }
    }

    @Test
    public void theEmailRowSendsTheDiagnosticBody() {
        HelpActivity screen = help();
        // The email row wraps its mail intent in a chooser, so the real intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = tap(screen, R.id.help_item_help_question_about_program);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals(screen.getString(R.string.email_app_help), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body carries "key: value" lines ending in a newline; the country and vehicle mode
        // checked here are the values this fresh app starts with.
        assertTrue(body, body.contains("appID: " + AppSettings.getInstance().getAppID() + "\n"));
        assertTrue(body, body.contains("dataBaseCountry: ru\n"));
        assertTrue(body, body.contains("vehicleMode: 1\n"));
    }

    @Test
    public void theReportDialogOpensTheSiteAndAMissingBrowserShowsTheToast() {
        HelpActivity screen = help();
        tap(screen, R.id.help_item_report_database_inaccuracies);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Intents are not checked yet at this point, so the positive button's browser intent is
        // recorded even though no browser exists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.url_radar_base), shadowOf(screen).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser installed
        // With no resolver registered, the FAQ row starts nothing and falls back to the
        // browser-not-found toast.
        assertNull(tap(screen, R.id.help_item_faq));
        assertEquals(screen.getString(R.string.menu_toast_browser_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutProClosesAndOpensTheStoreOrElseTheWebPage() {
        AboutProActivity screen = Robolectric.buildActivity(AboutProActivity.class).setup().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(screen.getString(R.string.url_google_play_hud_speed_pro)));
        // With only the web handler registered, the download button falls back to the store's web
        // page.
        installHandlerOf(web); // a browser, no store app
        assertEquals(web.getData(), tap(screen, R.id.btn_download).getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + screen.getString(R.string.url_market_hud_speed_pro)));
        // Once a handler for the market: scheme also exists, the button prefers it to the web
        // page.
        installHandlerOf(market);
        assertEquals(market.getData(), tap(screen, R.id.btn_download).getData());
        tap(screen, R.id.btn_close);
        assertTrue(screen.isFinishing());
    }
}
