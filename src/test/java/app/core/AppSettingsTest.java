/*
 * Verifies that AppSettings persists through the "app_settings" preferences. Each check uses a
 * fresh instance loaded from storage, so it sees only what was saved. The tests cover round trips
 * of typed fields and the app id, setters that ignore unknown countries and vehicle modes, a user
 * token and rating written straight into storage being read back as empty and zero, and clearUser
 * resetting the account fields.
 */
package app.core;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    static AppSettings reload() {
        // A new instance rather than the singleton, so no in-memory value can stand in for a
        // stored one.
        AppSettings s = new AppSettings();
        s.loadPreferences();
        return s;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", 0);
    }

    @Test public void savedValuesAndAppIdSurviveReload() {
        AppSettings s = AppSettings.getInstance();
        String appId = s.getAppID();
        assertTrue(appId.startsWith("aHP-"));
        s.speakOut = false;
        s.alertDistance = 700;
        // Compared with delta 0 because the same float value is stored and read back.
        s.speedCalibration = 1.1f;
        s.navigatorLaunch = "ANDROID_NAVIGATOR_YANDEX";
        s.hudColor = 3;
        s.alertAlwaysType103 = true;
        s.savePreferences();
        AppSettings r = reload();
        assertFalse(r.getSpeakOut());
        assertEquals(700, r.getAlertDistance());
        assertEquals(1.1f, r.getSpeedCalibration(), 0);
        assertEquals("ANDROID_NAVIGATOR_YANDEX", r.getNavigatorLaunch());
        assertEquals(3, r.getHudColor());
        assertTrue(r.getAlertAlwaysType103());
        assertEquals(appId, r.getAppID());
    }

    @Test public void countryAndVehicleModeTakeOnlyKnownValues() {
        AppSettings s = reload();
        // setCountry saves without a savePreferences call and sets the country's threshold: 18 for
        // "ru", 10 for "by".
        s.setCountry("ru");
        assertEquals(18, reload().getAlertSpeedingThreshold());
        s.setCountry("by");
        assertEquals(10, reload().getAlertSpeedingThreshold());
        assertEquals("by", reload().getDataBaseCountry());
        // The unknown code "xx" leaves "by" stored.
        s.setCountry("xx");
        assertEquals("by", reload().getDataBaseCountry());
        s.setVehicleMode((byte) 3);
        // Mode 4 is ignored, so 3 stays stored.
        s.setVehicleMode((byte) 4);
        assertEquals(3, reload().getVehicleMode());
    }

    @Test public void tamperedRatingAndTokenAreRefusedAndClearUserResets() {
        AppSettings s = reload();
        // These setters persist at once, as the reloads that follow show.
        s.setUserToken("tok-1");
        s.setUserRating(42);
        s.userName = "driver";
        s.setUserProFlags(true, false);
        assertEquals("tok-1", reload().getUserToken());
        assertEquals(42, reload().getUserRating());

        // Writing these keys straight into storage, bypassing the setters, makes reload return ""
        // and 0.
        prefs().edit().putString("userToken", "tok-2").putInt("userRating", 99).commit();
        assertEquals("", reload().getUserToken());
        assertEquals(0, reload().getUserRating());

        // Resets the name, rating, token and pro flag in storage.
        s.clearUser();
        AppSettings r = reload();
        assertEquals("", r.userName);
        assertEquals(0, r.userRating);
        assertEquals("", r.userToken);
        assertFalse(r.userHasHudSpeedPro);
    }
}
