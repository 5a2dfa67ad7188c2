package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Bitmaps of the radar and map icons.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The drawable drawn into an ARGB_8888 bitmap of its intrinsic size (at least 1x1).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A bitmap of the same size, turned by the given degrees about its centre (corners that leave
     * it are cut off), so callers can centre it with the unrotated size.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Bitmap rotated = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rotated);
        canvas.rotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return rotated;
    }
}
