package util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-file UTF-8 text reads and writes for the app's JSON files.
 */
public final class FileUtil {

    /**
     * The file's text, or "" when it cannot be read.
     */
    public static String read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("HUD_Speed", "FileUtil: cannot read " + file + ": " + e.getMessage());
            return "";
        }
    }

    /**
     * Replaces the file's contents with the text; returns false when it cannot be written.
     */
    public static boolean write(File file, String text) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e("HUD_Speed", "FileUtil: cannot write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
