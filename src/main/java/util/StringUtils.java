package util;

/**
 * String helper used to build resource names such as "flag_" + country code.
 */
public final class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }
}
