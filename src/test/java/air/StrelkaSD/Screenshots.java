package air.StrelkaSD;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Renders a view to a PNG under target/screenshots/ (only where Robolectric's native graphics runs). */
public final class Screenshots {
    public static final File DIR = new File(System.getProperty("screenshots.dir", "target/screenshots"));

    private Screenshots() {
    }

    /** True under -Drobolectric.graphicsMode=NATIVE (the pom's default on x86_64): then a Canvas really draws. */
    public static boolean nativeGraphics() {
        return ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE;
    }

    public static File save(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compression failed for " + file);
            }
        }
        return file;
    }
}
