/*
 * Lookup tables for navigator choices. An ordered array of ID strings, including NAVIGATOR_NONE,
 * the AppSettings default for navigatorLaunch, comes with two maps from each ID to an Android
 * package name and to an analytics label. All three hold the same nine IDs, so adding a navigator
 * means adding it to each of them.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class NavigatorConstants {

    /**
     * The literal fixes this array's order, unlike the HashMaps below, whose iteration order is
     * unspecified, so code that needs a stable order should walk this array.
     */
    public static final String[] navigatorIds = {"NAVIGATOR_NONE", "ANDROID_NAVIGATOR_YANDEX", "ANDROID_NAVIGATOR_YANDEX_MAPS", "ANDROID_NAVIGATOR_GOOGLEMAPS", "ANDROID_NAVIGATOR_CITYGUIDE", "ANDROID_NAVIGATOR_NAVITEL", "ANDROID_NAVIGATOR_2GIS", "ANDROID_NAVIGATOR_HEREMAPS", "ANDROID_NAVIGATOR_MAPSME"};

    public static final Map<String, String> navigatorPackages = new HashMap<String, String>() {
        {
            // NAVIGATOR_NONE maps to an empty package string rather than being absent, so a lookup
            // for it returns "" while an unknown ID returns null.
            put("NAVIGATOR_NONE", "");
            put("ANDROID_NAVIGATOR_YANDEX", "ru.yandex.yandexnavi");
            put("ANDROID_NAVIGATOR_YANDEX_MAPS", "ru.yandex.yandexmaps");
            put("ANDROID_NAVIGATOR_GOOGLEMAPS", "com.google.android.apps.maps");
            put("ANDROID_NAVIGATOR_CITYGUIDE", "cityguide.probki.net");
            put("ANDROID_NAVIGATOR_NAVITEL", "com.navitel");
            put("ANDROID_NAVIGATOR_2GIS", "ru.dublgis.dgismobile");
            put("ANDROID_NAVIGATOR_HEREMAPS", "com.here.app.maps");
            put("ANDROID_NAVIGATOR_MAPSME", "com.mapswithme.maps.pro");
        }
    };
    public static final Map<String, String> navigatorAnalyticsNames = new HashMap<String, String>() {
        {
            put("NAVIGATOR_NONE", "navigator_none");
            put("ANDROID_NAVIGATOR_YANDEX", "navigator_yandexnavi");
            put("ANDROID_NAVIGATOR_YANDEX_MAPS", "navigator_yandexmaps");
            put("ANDROID_NAVIGATOR_GOOGLEMAPS", "navigator_googlemaps");
            put("ANDROID_NAVIGATOR_CITYGUIDE", "navigator_cityguide");
            put("ANDROID_NAVIGATOR_NAVITEL", "navigator_navitel");
            put("ANDROID_NAVIGATOR_2GIS", "navigator_2gis");
            put("ANDROID_NAVIGATOR_HEREMAPS", "navigator_here");
            put("ANDROID_NAVIGATOR_MAPSME", "navigator_mapsme");
        }
    };
}
