/*
 * Calls the toast extension's functions through its context map, as the host would, and checks the
 * results with Robolectric's toast and notification shadows. Each test builds a new context
 * attached to a fresh activity.
 */
package ru.welrolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ru.welrolor.toastextension.ToastExtension;

@RunWith(RobolectricTestRunner.class)
public class ToastExtensionTest {
    private FREContext ctx;
    private Map<String, FREFunction> functions;

    @Before
    public void setUp() {
        ctx = new ToastExtension().createContext("");
        // No status listener is needed, because these tests only check toasts and notifications.
        ctx.attach(Robolectric.setupActivity(Activity.class), null);
        functions = ctx.getFunctions();
    }

    /**
     * Builds the seven showToast arguments with only the background colour varying, so a bad
     * colour can be tried without changing anything else.
     */
    private FREObject[] args(String background) {
        return new FREObject[]{FREObject.newObject("Camera ahead"), FREObject.newObject(background),
                FREObject.newObject("#FFFFFF"), FREObject.newObject("Speed camera "), FREObject.newObject("60"),
                FREObject.newObject(300), FREObject.newObject("drawable.ico_hud_gps_welrolor")};
    }

    @Test
    public void showToastShowsTheMessageAndAMalformedColourIsCaught() {
        // showToast returns null, and the toast's layout holds the message in its first child.
        assertNull(functions.get("showToast").call(ctx, args("#D32F2F")));
        LinearLayout layout = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("Camera ahead", ((TextView) layout.getChildAt(0)).getText().toString());

        assertNull(functions.get("showToast").call(ctx, args("not a colour")));
        // The malformed colour is caught inside the call: it still returns null, and no second
        // toast is shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void huaweiPushIsPostedAndStopPushCancelsIt() {
        // This manufacturer makes showToast post a notification as well, which the shadow
        // NotificationManager finds under id 13131.
        ShadowBuild.setManufacturer("HUAWEI");
        NotificationManager nm = (NotificationManager) ctx.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        functions.get("showToast").call(ctx, args("#D32F2F"));
        assertNotNull(shadowOf(nm).getNotification(13131));

        functions.get("stopPushNotification").call(ctx, new FREObject[0]);
        // stopPushNotification cancels that same notification.
        assertNull(shadowOf(nm).getNotification(13131));
    }
}
