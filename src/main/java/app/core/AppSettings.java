/*
 * Holds every user preference and account value as public fields on one shared instance, persisted
 * in the private SharedPreferences file "app_settings". Fields start at the defaults written
 * below. loadPreferences overwrites them from storage, creates an appID on first run and sets
 * loaded, and each getter loads lazily if that has not happened yet. Setters and savePreferences
 * write every field back in one editor transaction. The user token, rating and pro flags are
 * stored next to a salted hash that includes the appID, and the token and rating getters return
 * empty values when that hash no longer matches.
 */
package app.core;

import air.StrelkaSD.MainApplication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.hud.api.LogTextBuilder;

import util.HashUtil;

import java.util.Locale;
import java.util.UUID;

/**
 * Fields are public, so code can read them directly and skip the lazy load the getters perform; a
 * direct read before loadPreferences gives the defaults below.
 */
public class AppSettings {

    /**
     * Created when the class initializes; its DeviceStore field reads devices.json through
     * MainApplication.appContext at that moment, so the context must already be set when this
     * class is first used.
     */
    public static final AppSettings instance = new AppSettings();

    /**
     * Loads only when a context exists; otherwise the instance comes back unloaded with its
     * defaults, and the first getter called later retries the load.
     */
    public static AppSettings getInstance() {
        if (!instance.loaded && MainApplication.appContext != null){
            instance.loadPreferences();
        }
        return instance;
    }

    /**
     * Set true only at the end of loadPreferences, so a load that throws part-way leaves it false
     * and the next getter tries again.
     */
    public Boolean loaded = false;
    /**
     * The same eight codes that setCountry accepts; any other code is ignored there.
     */
    public static final String[] countryCodes = {"ru", "az", "am", "by", "ge", "kz", "uz", "ua"};

    public Boolean onBoardingCompleted = false;
    public Boolean speakOut = true;
    public Boolean speakDistance = true;
    public String dataBaseCountry = "ru";
    public Boolean onlyHighRank = true;
    public Boolean onlyNonNewbie = false;
    public Boolean databaseAutoUpdate = true;
    public Boolean ambushesAutoUpdate = true;
    public Boolean ambushesHeatAlert = true;
    public Boolean showPopup = true;
    public boolean showPopupButton = true;
    public Boolean autoStart = false;
    public Boolean autoStartBluetooth = false;
    public Boolean autoBackgroundStart = false;
    public int autoTurnOffTimeout = 0;
    public float speedCalibration = 1.05f;
    public String navigatorLaunch = "NAVIGATOR_NONE";
    public Boolean alertAlways = true;
    public Boolean alertAlwaysType11 = false;
    public Boolean alertAlwaysType12 = false;
    public Boolean alertAlwaysType13 = false;
    public Boolean alertAlwaysType3 = false;
    public Boolean alertAlwaysType103 = false;
    public Boolean alertAlwaysType107 = false;
    /**
     * setCountry overwrites this with 18 for "ru" and 10 for the other listed countries,
     * discarding any value the user set.
     */
    public int alertSpeedingThreshold = 10;
    public int alertDistance = 0;
    public Boolean alertFakeCams = true;
    public Boolean alertTruckCams = true;
    public Boolean alertNearestTruckCam = false;
    /**
     * setVehicleMode accepts only 1, 2 or 3; the value is stored as an int and cast back to a byte
     * on load.
     */
    public byte vehicleMode = 1;
    public Boolean alertNoCams = true;
    public Boolean alertGpsStatus = true;
    public Boolean drawRays = false;
    public boolean developerMode = false;
    public Boolean useBetaServer = false;
    /** Road-surface reports of the acceleration sensors (RadarHud asks the roads API when on). */
    public Boolean roadsEnabled = true;
    public Boolean backgroundModeAutoStart = false;

    /**
     * Holds 0 until loaded; loadPreferences uses 1 when the key is missing, so the first load on a
     * fresh install sets it to 1.
     */
    public float relativeVolume = 0f;
    public byte soundChannel = 1;
    public boolean requestAudioFocus = false;
    public Boolean deviceSpecificInstruction = false;

    /**
     * Empty until the first load, which fills it with "aHP-" followed by a random UUID; all three
     * stored hashes include it.
     */
    public String appID = "";

    /**
     * Built together with the singleton, so devices.json is read once, when this class
     * initializes.
     */
    public DeviceStore deviceStore = new DeviceStore();
    public byte hudColor = 1;
    public byte onboardComputerCustomSlot = 1;
    public boolean menuAutoOpen = true;

    public boolean hudModeMaxBrightness = true;

    public String userName = "";
    public String userToken = "";
    /**
     * Kept in step by setUserToken; a token stored without a matching hash makes getUserToken
     * return the empty string.
     */
    public String userTokenHash = "";
    public int userRating = 0;
    public String userRatingHash = "";
    public boolean userHasHudSpeedPro = false;
    public boolean userHasGpsAntiradarPro = false;
    /**
     * Hash over the two pro flags written as concatenated "true"/"false" words, built by
     * setUserProFlags.
     */
    public String userAppProFlagsHash = "";

    /**
     * Example: setUserRating(5) stores the hash of "5" + salt + appID; if the stored rating later
     * reads 6 while the hash is unchanged, the recomputed hash differs and 0 is returned. A
     * changed or regenerated appID also yields 0.
     */
    public int getUserRating(){
        if (!loaded){
            loadPreferences();
        }
        if (!loaded){
            loadPreferences();
        }

        // The stored rating counts only while its hash still matches
        if (userRatingHash.equals(HashUtil.hash(userRating + HashUtil.salt() + this.getAppID()))){
            return userRating;
        } else {
            return 0;
        }
    }

    /**
     * Rating and hash are replaced together and saved at once, so the stored pair stays
     * consistent.
     */
    public void setUserRating(int rating){
        this.userRating = rating;
        this.userRatingHash = HashUtil.hash(rating + HashUtil.salt() + this.getAppID());
        savePreferences();
    }

    /**
     * Returns "" rather than null when the hash fails. An empty token stored with the hash of "" +
     * salt + appID, as clearUser writes, also passes the check and returns "".
     */
    public String getUserToken(){
        if (!loaded){
            loadPreferences();
        }
        if (!loaded){
            loadPreferences();
        }

        // The stored token counts only while its hash still matches
        if (userTokenHash.equals(HashUtil.hash(userToken + HashUtil.salt() + this.getAppID()))){
            return userToken;
        } else {
            return "";
        }
    }

    /**
     * Token and hash are replaced together and saved immediately, the same pattern as
     * setUserRating.
     */
    public void setUserToken(String token){
        this.userToken = token;
        this.userTokenHash = HashUtil.hash(token + HashUtil.salt() + this.getAppID());
        savePreferences();
    }

    /**
     * Precondition: MainApplication.appContext must be non-null, since it is dereferenced
     * directly. Each field is read with the same default it has above, except relativeVolume, so a
     * key that has never been saved loads as that default.
     */
    public final void loadPreferences() {

        // MODE_PRIVATE keeps the "app_settings" file private to this app; savePreferences opens
        // the same name, so the two must change together.
        SharedPreferences sharedPreferences = MainApplication.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        backgroundModeAutoStart = sharedPreferences.getBoolean("backgroundModeAutoStart", false);
        menuAutoOpen = sharedPreferences.getBoolean("menuAutoOpen", true);
        speakOut = sharedPreferences.getBoolean("speakOut", true);
        speakDistance = sharedPreferences.getBoolean("speakDistance", true);
        onlyHighRank = sharedPreferences.getBoolean("onlyHighRank", true);
        onlyNonNewbie = sharedPreferences.getBoolean("onlyNonNewbie", false);
        dataBaseCountry = sharedPreferences.getString("dataBaseCountry", "ru");
        databaseAutoUpdate = sharedPreferences.getBoolean("databaseAutoUpdate", true);
        ambushesAutoUpdate = sharedPreferences.getBoolean("ambushesAutoUpdate", true);
        ambushesHeatAlert = sharedPreferences.getBoolean("ambushesHeatAlert", true);
        showPopup = sharedPreferences.getBoolean("showPopup", true);
        showPopupButton = sharedPreferences.getBoolean("showPopupButton", true);
        autoStart = sharedPreferences.getBoolean("autoStart", false);
        autoStartBluetooth = sharedPreferences.getBoolean("autoStartBluetooth", false);
        autoBackgroundStart = sharedPreferences.getBoolean("autoBackgroundStart", false);
        speedCalibration = sharedPreferences.getFloat("speedCalibration", 1.05f);
        navigatorLaunch = sharedPreferences.getString("navigatorLaunch", "NAVIGATOR_NONE");
        autoTurnOffTimeout = sharedPreferences.getInt("autoTurnOffTimeout", 0);
        alertAlways = sharedPreferences.getBoolean("alertAlways", true);
        alertFakeCams = sharedPreferences.getBoolean("alertFakeCams", true);
        alertTruckCams = sharedPreferences.getBoolean("alertTruckCams", true);
        alertNearestTruckCam = sharedPreferences.getBoolean("alertNearestTruckCam", false);
        // The stored keys for these six flags use an underscore form that differs from the field
        // names; savePreferences must write the same strings, or the values will not survive a
        // restart.
        alertAlwaysType11 = sharedPreferences.getBoolean("alertAlways_Type_11", false);
        alertAlwaysType12 = sharedPreferences.getBoolean("alertAlways_Type_12", false);
        alertAlwaysType13 = sharedPreferences.getBoolean("alertAlways_Type_13", false);
        alertAlwaysType3 = sharedPreferences.getBoolean("alertAlways_Type_3", false);
        alertAlwaysType103 = sharedPreferences.getBoolean("alertAlways_Type_103", false);
        alertAlwaysType107 = sharedPreferences.getBoolean("alertAlways_Type_107", false);
        alertSpeedingThreshold = sharedPreferences.getInt("alertSpeedingThreshold", 10);
        alertDistance = sharedPreferences.getInt("alertDistance", 0);
        drawRays = sharedPreferences.getBoolean("drawRays", false);
        developerMode = sharedPreferences.getBoolean("developerMode", false);
        useBetaServer = sharedPreferences.getBoolean("useBetaServer", false);
        roadsEnabled = sharedPreferences.getBoolean("roadsEnabled", true);
        hudModeMaxBrightness = sharedPreferences.getBoolean("hudModeMaxBrightness", true);

        alertNoCams = sharedPreferences.getBoolean("alertNoCams", true);
        alertGpsStatus = sharedPreferences.getBoolean("alertGpsStatus", true);

        relativeVolume = sharedPreferences.getFloat("relativeVolume", 1f);
        requestAudioFocus = sharedPreferences.getBoolean("requestAudioFocus", false);

        // Bytes are stored as ints; the cast keeps only the low eight bits, so a stored 257 would
        // read back as 1.
        vehicleMode = (byte) sharedPreferences.getInt("vehicleMode", 1);
        hudColor = (byte) sharedPreferences.getInt("hudColor", 1);
        onboardComputerCustomSlot = (byte) sharedPreferences.getInt("onboardComputerCustomSlot", 1);
        soundChannel = (byte) sharedPreferences.getInt("soundChannel", 1);

        onBoardingCompleted = sharedPreferences.getBoolean("onBoardingCompleted", false);

        deviceSpecificInstruction = sharedPreferences.getBoolean("deviceSpecificInstruction", false);
        appID = sharedPreferences.getString("appID", "");

        userRating = sharedPreferences.getInt("userRating", 0);
        userRatingHash = sharedPreferences.getString("userRatingHash", "");
        userToken = sharedPreferences.getString("userToken", "");
        userTokenHash = sharedPreferences.getString("userTokenHash", "");
        userName = sharedPreferences.getString("userName", "");
        userHasGpsAntiradarPro = sharedPreferences.getBoolean("userHasGpsAntiradarPro", false);
        userHasHudSpeedPro = sharedPreferences.getBoolean("userHasHudSpeedPro", false);
        userAppProFlagsHash = sharedPreferences.getString("userAppProFlagsHash", "");

        // On first run, or in a store with no appID, one is generated and saved at once so later
        // hashes bind to a stable value. Saving here writes every field, and at this point they
        // all hold what was just read.
        if ("".equals(appID)){
            appID = LogTextBuilder.create("aHP-").append(UUID.randomUUID().toString()).toString();
            savePreferences();
        }

        // An explicitly stored empty country falls back to "ru"; getString uses its default only
        // when the key is absent.
        if ("".equals(dataBaseCountry)){
            dataBaseCountry = "ru";
        }

        // Set last, after the appID save, so loaded becomes true only once every field is filled.
        loaded = true;
    }

    /**
     * Goes through the setters so the rating and token hashes are recomputed for 0 and "" rather
     * than left matching the old values; each setter saves on its own, and the pro flags are reset
     * last.
     */
    public void clearUser(){
        setUserRating(0);
        setUserToken("");
        // userName has no hash, so a plain assignment is enough before the save.
        this.userName = "";
        savePreferences();
        setUserProFlags(false, false);
    }

    public final void save() {
        savePreferences();
    }

    /**
     * Writes every field, not only changed ones, so calling it before a load replaces stored
     * values with the defaults above. apply() updates the in-memory preferences at once and writes
     * to disk in the background, with no result to check.
     */
    public final void savePreferences() {
        SharedPreferences sharedPreferences = MainApplication.appContext.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("backgroundModeAutoStart", backgroundModeAutoStart);
        editor.putBoolean("menuAutoOpen", menuAutoOpen);
        editor.putBoolean("speakOut", speakOut);
        editor.putBoolean("speakDistance", speakDistance);
        editor.putBoolean("onlyHighRank", onlyHighRank);
        editor.putBoolean("onlyNonNewbie", onlyNonNewbie);
        editor.putString("dataBaseCountry", dataBaseCountry);
        editor.putBoolean("databaseAutoUpdate", databaseAutoUpdate);
        editor.putBoolean("ambushesAutoUpdate", ambushesAutoUpdate);
        editor.putBoolean("ambushesHeatAlert", ambushesHeatAlert);
        editor.putBoolean("showPopup", showPopup);
        editor.putBoolean("showPopupButton", showPopupButton);
        editor.putBoolean("autoStart", autoStart);
        editor.putBoolean("autoStartBluetooth", autoStartBluetooth);
        editor.putBoolean("autoBackgroundStart", autoBackgroundStart);
        editor.putFloat("speedCalibration", speedCalibration);
        editor.putString("navigatorLaunch", navigatorLaunch);
        editor.putInt("autoTurnOffTimeout", autoTurnOffTimeout);
        editor.putBoolean("alertAlways", alertAlways);
        editor.putBoolean("alertFakeCams", alertFakeCams);
        editor.putBoolean("alertTruckCams", alertTruckCams);
        editor.putBoolean("alertNearestTruckCam", alertNearestTruckCam);
        editor.putBoolean("alertAlways_Type_11", alertAlwaysType11);
        editor.putBoolean("alertAlways_Type_12", alertAlwaysType12);
        editor.putBoolean("alertAlways_Type_13", alertAlwaysType13);
        editor.putBoolean("alertAlways_Type_3", alertAlwaysType3);
        editor.putBoolean("alertAlways_Type_103", alertAlwaysType103);
        editor.putBoolean("alertAlways_Type_107", alertAlwaysType107);
        editor.putInt("alertSpeedingThreshold", alertSpeedingThreshold);
        editor.putInt("alertDistance", alertDistance);
        editor.putInt("vehicleMode", vehicleMode);
        editor.putInt("hudColor", hudColor);
        editor.putInt("onboardComputerCustomSlot", onboardComputerCustomSlot);

        editor.putBoolean("alertNoCams", alertNoCams);
        editor.putBoolean("alertGpsStatus", alertGpsStatus);

        editor.putFloat("relativeVolume", relativeVolume);
        editor.putInt("soundChannel", soundChannel);
        editor.putBoolean("requestAudioFocus", requestAudioFocus);

        editor.putBoolean("drawRays", drawRays);
        editor.putBoolean("developerMode", developerMode);
        editor.putBoolean("useBetaServer", useBetaServer);
        editor.putBoolean("roadsEnabled", roadsEnabled);

        editor.putBoolean("hudModeMaxBrightness", hudModeMaxBrightness);
        editor.putBoolean("onBoardingCompleted", onBoardingCompleted);

        editor.putBoolean("deviceSpecificInstruction", deviceSpecificInstruction);
        editor.putString("appID", appID);

        editor.putString("userRatingHash", userRatingHash);
        editor.putInt("userRating", userRating);
        editor.putString("userToken", userToken);
        editor.putString("userTokenHash", userTokenHash);
        editor.putString("userName", userName);
        editor.putBoolean("userHasGpsAntiradarPro", userHasGpsAntiradarPro);
        editor.putBoolean("userHasHudSpeedPro", userHasHudSpeedPro);
        editor.putString("userAppProFlagsHash", userAppProFlagsHash);

        editor.apply();
    }

    /**
     * Like every getter below, this loads on first use, so callers that skipped getInstance's load
     * still see stored values; that load needs the application context.
     */
    public byte getVehicleMode() {
        if (!loaded){
            loadPreferences();
        }
        return vehicleMode;
    }

    public Boolean getUseBetaServer() {
        if (!loaded){
            loadPreferences();
        }
        return useBetaServer;
    }

    public Boolean getRoadsEnabled() {
        if (!loaded){
            loadPreferences();
        }
        return roadsEnabled;
    }

    public Boolean getOnlyHighRank() {
        if (!loaded){
            loadPreferences();
        }
        return onlyHighRank;
    }

    public Boolean getOnlyNonNewbie() {
        if (!loaded){
            loadPreferences();
        }
        return onlyNonNewbie;
    }

    /**
     * Only the four listed manufacturers consult the stored flag; every other device gets true. A
     * Build.MANUFACTURER of "Xiaomi" lowercases to "xiaomi" and matches, and Locale.ROOT keeps the
     * case mapping independent of the device language.
     */
    public Boolean shouldShowDeviceInstruction() {
        if (!loaded){
            loadPreferences();
        }
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)){
            case "xiaomi":
            case "huawei":
            case "zte":
            case "meizu":
                return deviceSpecificInstruction;
            default:
                return true;
        }
    }

    public float getRelativeVolume() {
        if (!loaded){
            loadPreferences();
        }
        return relativeVolume;
    }

    public int getSoundChannel() {
        if (!loaded){
            loadPreferences();
        }
        return soundChannel;
    }

    public boolean isRequestAudioFocus() {
        if (!loaded){
            loadPreferences();
        }
        return requestAudioFocus;
    }

    public Boolean getSpeakDistance() {
        if (!loaded){
            loadPreferences();
        }
        return speakDistance;
    }

    public Boolean getSpeakOut() {
        if (!loaded){
            loadPreferences();
        }
        return speakOut;
    }

    /**
     * A second name for getSpeakOut, sharing its lazy load.
     */
    public Boolean isSpeakOut() {
        return getSpeakOut();
    }

    public float getSpeedCalibration() {
        if (!loaded){
            loadPreferences();
        }
        return speedCalibration;
    }

    public Boolean getAutoBackgroundStart() {
        if (!loaded){
            loadPreferences();
        }
        return autoBackgroundStart;
    }

    public Boolean getAutoStart() {
        if (!loaded){
            loadPreferences();
        }
        return autoStart;
    }

    public Boolean getAutoStartBluetooth() {
        if (!loaded){
            loadPreferences();
        }
        return autoStartBluetooth;
    }

    public int getAutoTurnOffTimeout() {
        if (!loaded){
            loadPreferences();
        }
        return autoTurnOffTimeout;
    }

    public Boolean getShowPopup() {
        if (!loaded){
            loadPreferences();
        }
        return showPopup;
    }

    public boolean isShowPopupButton() {
        if (!loaded){
            loadPreferences();
        }
        return showPopupButton;
    }

    public Boolean getAmbushesAutoUpdate() {
        if (!loaded){
            loadPreferences();
        }
        return ambushesAutoUpdate;
    }

    public int getAlertSpeedingThreshold() {
        if (!loaded){
            loadPreferences();
        }
        return alertSpeedingThreshold;
    }

    public int getAlertDistance() {
        if (!loaded){
            loadPreferences();
        }
        return alertDistance;
    }

    public int getHudColor() {
        if (!loaded){
            loadPreferences();
        }
        return hudColor;
    }

    public boolean isDeveloperMode() {
        if (!loaded){
            loadPreferences();
        }
        return developerMode;
    }

    public Boolean getDatabaseAutoUpdate() {
        if (!loaded){
            loadPreferences();
        }
        return databaseAutoUpdate;
    }

    /**
     * Never returns "" after a load, since an empty stored value becomes "ru".
     */
    public String getDataBaseCountry() {
        if (!loaded){
            loadPreferences();
        }
        return dataBaseCountry;
    }

    /**
     * Unlisted codes change nothing and save nothing, and a null argument throws
     * NullPointerException from the string switch. A listed code also resets
     * alertSpeedingThreshold: setCountry("ru") sets 18, while setCountry("kz") sets 10.
     */
    public void setCountry(String country) {
        switch (country){
            case "ru":
                this.alertSpeedingThreshold = 18;
                dataBaseCountry = country;
                savePreferences();
                break;
            case "az":
            case "am":
            case "by":
            case "ua":
            case "kz":
            case "ge":
            case "uz":
                this.alertSpeedingThreshold = 10;
                dataBaseCountry = country;
                savePreferences();
                break;
        }
    }

    public Boolean getAlertFakeCams() {
        if (!loaded){
            loadPreferences();
        }
        return alertFakeCams;
    }

    public Boolean getAlertNoCams() {
        if (!loaded){
            loadPreferences();
        }
        return alertNoCams;
    }

    public Boolean getAlertTruckCams() {
        if (!loaded){
            loadPreferences();
        }
        return alertTruckCams;
    }

    /**
     * When not yet loaded, this loads first, which refills every field from storage before the
     * appID is returned.
     */
    public String getAppID() {
        if (!loaded){
            loadPreferences();
        }
        return appID;
    }

    /**
     * Values outside 1 to 3 are dropped without saving and without any error.
     */
    public void setVehicleMode(byte vehicleMode) {
        if (vehicleMode == 1 || vehicleMode == 2 || vehicleMode == 3){
            this.vehicleMode = vehicleMode;
            savePreferences();
        }
    }

    public Boolean getAlertAlways() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlways;
    }

    public Boolean getAlertAlwaysType103() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType103;
    }

    public Boolean getAlertAlwaysType107() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType107;
    }

    public Boolean getAlertAlwaysType11() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType11;
    }

    public Boolean getAlertAlwaysType12() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType12;
    }

    public Boolean getAlertAlwaysType13() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType13;
    }

    public Boolean getAlertAlwaysType3() {
        if (!loaded){
            loadPreferences();
        }
        return alertAlwaysType3;
    }

    public String getNavigatorLaunch() {
        if (!loaded){
            loadPreferences();
        }
        return navigatorLaunch;
    }

    public byte getOnboardComputerCustomSlot() {
        if (!loaded){
            loadPreferences();
        }
        return onboardComputerCustomSlot;
    }

    public Boolean isDrawRays() {
        if (!loaded){
            loadPreferences();
        }
        return drawRays;
    }

    public Boolean getAlertGpsStatus() {
        if (!loaded){
            loadPreferences();
        }
        return alertGpsStatus;
    }

    public Boolean getHudModeMaxBrightness() {
        if (!loaded){
            loadPreferences();
        }
        return hudModeMaxBrightness;
    }

    public boolean isAmbushesHeatAlert() {
        if (!loaded){
            loadPreferences();
        }
        return ambushesHeatAlert;
    }

    public boolean isMenuAutoOpen() {
        if (!loaded){
            loadPreferences();
        }
        return menuAutoOpen;
    }

    public boolean isAlertNearestTruckCam() {
        if (!loaded){
            loadPreferences();
        }
        return alertNearestTruckCam;
    }

    /**
     * The flags become words before hashing: (true, false) gives "truefalse" + salt + appID. Both
     * flags and the hash are replaced together and saved.
     */
    public void setUserProFlags(boolean hasHudSpeedPro, boolean hasGpsAntiradarPro) {
        this.userHasHudSpeedPro = hasHudSpeedPro;
        this.userHasGpsAntiradarPro = hasGpsAntiradarPro;
        String value = hasHudSpeedPro ? "true" : "false";
        value += hasGpsAntiradarPro ? "true" : "false";
        this.userAppProFlagsHash = HashUtil.hash(value + HashUtil.salt() + this.getAppID());
        savePreferences();
    }
}
