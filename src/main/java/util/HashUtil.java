package util;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's one signature scheme: lower-case hex SHA-256 of a UTF-8 text. It signs API requests
 * (x-cv-token = hash(body + uuid + salt(beta))) and guards the stored user token, rating and pro
 * flags (hash(value + salt() + appID)).
 */
public final class HashUtil {

    /** Salt of the beta (test) server, x-salt-id 1. */
    public static final String TEST_SALT = "TEST_SALT_PLACEHOLDER";
    /** Salt of the production server, x-salt-id 4. */
    public static final String PRODUCTION_SALT = "SALT_PLACEHOLDER";

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String salt(boolean beta) {
        return beta ? TEST_SALT : PRODUCTION_SALT;
    }

    /**
     * Salt of the locally stored hashes.
     */
    public static String salt() {
        return PRODUCTION_SALT;
    }

    /**
     * Identifies this device model and build to the server (x-auth-fp).
     */
    public static String fingerprint() {
        return hash(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.FINGERPRINT);
    }
}
