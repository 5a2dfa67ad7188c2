package air.StrelkaSD;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.core.AppSettings;

/**
 * The "start" command: plays the host. It starts the manifest's MAIN/LAUNCHER activity (SplashScreenActivity)
 * under Robolectric, follows each activity that is started (OnboardingActivity on a first run, MainActivity once
 * onboarding is done), lets the main looper run a second on each, and writes a screenshot of each screen it
 * reaches to target/screenshots/start-N-Name.png (where native graphics is on, see the pom).
 *
 * <pre>mvn -q test -Dtest=StartApp [-Dstart.onboarded=true]</pre>
 *
 * -Dstart.onboarded=true starts it as on a device where onboarding was done before (the stored setting
 * onBoardingCompleted). A plain {@code mvn test} does not run it: its name matches none of surefire's default
 * includes (Test*, *Test, *Tests, *TestCase).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.onboarded")) {
            AppSettings settings = AppSettings.getInstance();   // loaded already (the receivers read it)
            settings.onBoardingCompleted = true;
            settings.savePreferences();
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName(), intent);

        for (int screen = 0; intent != null && screen < 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[start] launching " + type.getName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (activity.isFinishing()) {
                System.out.println("[start] " + type.getSimpleName() + " finished at once (no screen)");
            } else if (Screenshots.nativeGraphics()) {
                String name = String.format("start-%d-%s", screen, type.getSimpleName());
                System.out.println("[start] " + type.getSimpleName() + " -> "
                        + Screenshots.save(activity.getWindow().getDecorView(), name).getAbsolutePath());
            } else {
                System.out.println("[start] " + type.getSimpleName() + " (no native graphics here: no screenshot)");
            }
            // follow the activity it started, as the device would
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                System.out.println("[start] " + type.getSimpleName() + " started " + intent + " (another app)");
                intent = null;
            }
        }
    }
}
