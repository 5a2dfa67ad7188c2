package app.hud.api;

import a3.gg0;

import android.os.Bundle;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for byte XOR, concatenation, UTF-8 decoding steps, mime prefixes and Bundle puts.
 */
public class BinaryUtils {

    /**
     * Computes the xor of {@code b1} and {@code b2}. The lengths of {@code b1} and {@code b2} must
     * match.
     *
     * @param b1 The first input.
     * @param b2 The second input.
     * @return The result.
     * @throws IllegalArgumentException if {@code b1} and {@code b2} are different lengths.
     */
    public static final byte[] xorBytesChecked(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytes(b1, 0, b2, 0, b1.length);
    }

    public static final byte[] xorBytes(byte[] b1, int off1, byte[] b2, int off2, int len) {
        // Written as length - len < off so off + len cannot overflow. Length 10, off 4: len 6
        // passes, len 7 throws.
        if (len < 0 || b1.length - len < off1 || b2.length - len < off2) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (b1[i + off1] ^ b2[i + off2]);
        }
        return result;
    }

    /**
     * Reads and writes at each buffer's current position and leaves all three advanced by len.
     */
    public static final void xorBuffers(ByteBuffer result, ByteBuffer b1, ByteBuffer b2, int len) {
        int limit = len;
        if (len < 0
                || b1.remaining() < limit
                || b2.remaining() < limit
                || result.remaining() < limit) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }

        for (int i = 0; i < len; i++) {
            result.put((byte) (b1.get() ^ b2.get()));
        }
    }

    public static byte[] concatBytes(byte[]... arrays) throws GeneralSecurityException {
        int length = 0;
        for (byte[] b : arrays) {
            // Checked before adding so the total never wraps to a negative array size.
            if (length > Integer.MAX_VALUE - b.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            length += b.length;
        }
        byte[] combined = new byte[length];
        int idx = 0;
        for (byte[] b : arrays) {
            System.arraycopy(b, 0, combined, idx, b.length);
            idx += b.length;
        }
        return combined;
    }

    public static boolean isAsciiByte(byte b) {
        // A signed byte is non-negative only for 0x00 to 0x7F.
        return b >= 0;
    }

    /**
     * Returns whether the given byte is not a UTF-8 continuation byte, that is, does not start with
     * the bits {@code 10}.
     */
    public static boolean isNotContinuationByte(byte b) {
        // Continuation bytes 0x80 to 0xBF are -128 to -65 signed, so anything above -65, ASCII
        // included, is not one.
        return b > (byte) 0xBF;
    }

    public static void decodeFourByteUtf8(byte b1, byte b2, byte b3, byte b4, char[] resultArr,
                                          int resultPos) throws gg0 {
        // Example F0 90: b1 << 28 keeps 0, b2 + 0x70 is 0, giving U+10000. F0 8F gives -1, which
        // is overlong.
        if (isNotContinuationByte(b2) // Bad trail byte
                || (((b1 << 28) + (b2 + 0x70)) >> 30) != 0 // Overlong form or code point above U+10FFFF
                || isNotContinuationByte(b3) // Bad trail byte
                || isNotContinuationByte(b4)) { // Bad trail byte
            throw gg0.h();
        }
        int codepoint = ((b1 & 0x07) << 18) | ((b2 & 0x3F) << 12) | ((b3 & 0x3F) << 6) | (b4 & 0x3F);
        // Split the code point into a surrogate pair.
        resultArr[resultPos] = (char) ((codepoint >>> 10) + (char) 0xd7c0);
        resultArr[resultPos + 1] = (char) ((codepoint & 0x3FF) + (char) 0xdc00);
    }

    /**
     * Decodes the 3-byte UTF-8 sequence {@code b1 b2 b3} into {@code resultArr} at
     * {@code resultPos}.
     */
    public static void decodeThreeByteUtf8(
            byte b1, byte b2, byte b3, char[] resultArr, int resultPos) throws gg0 {
        // b1 is assumed to be a three-byte lead; only the trail bytes and the E0 and ED ranges are
        // checked.
        if (isNotContinuationByte(b2) // Bad trail byte
                || (b1 == (byte) 0xE0 && b2 < (byte) 0xA0) // B2 Overlong
                || (b1 == (byte) 0xED && b2 >= (byte) 0xA0) // B2 Surrogate
                || isNotContinuationByte(b3)) { // B3 bad trail byte
            throw gg0.h();
        }
        resultArr[resultPos] = (char) (((b1 & 0x0F) << 12) | ((b2 & 0x3F) << 6) | (b3 & 0x3F));
    }

    /**
     * Decodes the 2-byte UTF-8 sequence {@code b1 b2} into {@code resultArr} at
     * {@code resultPos}.
     */
    public static void decodeTwoByteUtf8(byte b1, byte b2, char[] resultArr, int resultPos)
            throws gg0 {
        // C0 and C1 could only encode overlong forms of ASCII.
        if (b1 < (byte) 0xC2 || isNotContinuationByte(b2)) {
            throw gg0.h();
        }
        resultArr[resultPos] = (char) (((b1 & 0x1F) << 6) | (b2 & 0x3F));
    }

    public static String interleave(String evens, String odds) {
        // evens must be as long as odds or one longer. "ace" and "bd" give "abcde".
        if (evens.length() - odds.length() < 0 || evens.length() - odds.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder interleaved = new StringBuilder(evens.length() + odds.length());
        for (int i = 0; i < evens.length(); i++) {
            interleaved.append(evens.charAt(i));
            if (odds.length() > i) {
                interleaved.append(odds.charAt(i));
            }
        }
        return interleaved.toString();
    }

    public static boolean isAudioMimeType(String mimeType) {
        return "audio".equals(getMimeTypePrefix(mimeType));
    }

    public static boolean isVideoMimeType(String mimeType) {
        return "video".equals(getMimeTypePrefix(mimeType));
    }

    /**
     * null passes through, so both mime checks return false for it. "video/mp4" gives "video"; no
     * slash throws.
     */
    public static String getMimeTypePrefix(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        int index = mimeType.indexOf('/');
        if (index == -1) {
            throw new IllegalArgumentException("Invalid mime type: " + mimeType);
        }
        return mimeType.substring(0, index);
    }

    public static Bundle getOrCreateBundle(Bundle bundle, String key) {
        Bundle result = bundle.getBundle(key);
        // A new Bundle is not attached to the parent; the caller must put it back.
        return result == null ? new Bundle() : result;
    }

    public static void putIntIf(Bundle bundle, String key, Integer value, boolean condition) {
        // value is unboxed, so a null value with a true condition throws NullPointerException.
        if (condition) bundle.putInt(key, value);
    }

    public static void putBooleanIf(Bundle bundle, String key, Boolean value, boolean condition) {
        if (condition) bundle.putBoolean(key, value);
    }

    public static void putStringListIfNotNull(Bundle bundle, String key, List<String> list) {
        // A copy is stored, so later changes to list are not seen.
        if (list != null) bundle.putStringArrayList(key, new ArrayList<>(list));
    }
}
