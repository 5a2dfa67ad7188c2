package helpers;

import android.content.Context;

/**
 * Icon of a camera type: the drawable cam_type_<type>. 0 when there is none, which leaves an
 * ImageView empty.
 */
public final class CameraIcons {

    public static int getIconResId(int cameraType, Context context) {
        return context.getResources().getIdentifier("cam_type_" + cameraType, "drawable", context.getPackageName());
    }
}
