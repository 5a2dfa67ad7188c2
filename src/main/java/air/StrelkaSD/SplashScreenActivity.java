/*
 * Entry activity that forwards at once: on a repeat launcher start into an existing task it just
 * finishes, otherwise it makes sure the settings are loaded and opens onboarding or the main
 * screen, then finishes itself.
 */
package air.StrelkaSD;

import android.content.Intent;
import android.os.Bundle;

import app.core.AppSettings;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreenActivity extends AppCompatActivity {

    public AppSettings settings = AppSettings.getInstance();

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching a non-root activity means the app's task already exists,
        // so this instance closes instead of starting a second main screen.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // Preferences must be loaded before onBoardingCompleted is read, or its unloaded value
        // would pick the target.
        if (!settings.loaded) settings.loadPreferences();
        Intent intent;
        if (!settings.onBoardingCompleted) {
            intent = new Intent(this, OnboardingActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            // The extra lets MainActivity tell a start through this screen from other starts.
            intent.putExtra("ColdStartFromSplashActivity",true);
        }
        startActivity(intent);
        finish();
    }
}
