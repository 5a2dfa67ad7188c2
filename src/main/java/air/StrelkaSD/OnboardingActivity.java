package air.StrelkaSD;

import app.listeners.OnboardingDeviceChooseListener;
import app.listeners.OnboardingNextClickListener;
import app.listeners.OnboardingTouchBlocker;

import air.StrelkaHUDPREMIUM.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapters.OnboardingPagerAdapter;

import dialogs.OpenAppSettingsListener;

import util.GpsUtils;
import util.StringUtils;

import app.core.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the user through slides by fixed index. Slides 2 to 5 gate advancing on a country choice
 * or a permission. Only Next on the last slide finishes onboarding and opens MainActivity.
 */
public class OnboardingActivity extends AppCompatActivity implements OnboardingPagerAdapter.OnSlideListener {

    // Default slide to show
    public static final int DEFAULT_SLIDE = 0;

    // Settings
    public AppSettings preferences;

    // Current slide
    public int currentSlide;

    // View pager
    public ViewPager slidePager;

    // Pager adapter for slides
    public OnboardingPagerAdapter pagerAdapter;

    // Next button
    public Button nextButton;

    // Country select dialog
    public AlertDialog countryDialog;

    // Constructor without params
    public OnboardingActivity() {
        preferences = AppSettings.getInstance();
    }

    // Called on next button pressed
    public void onNextPressed() {
        // Index of the last slide. With 7 slides maxSlide is 6, so Next on slide 6 completes
        // onboarding instead of advancing.
        int maxSlide = pagerAdapter.slides.length - 1;
        // If not the last slide
        if (currentSlide < maxSlide) {
            // Check special slides before continuing
            switch (currentSlide) {

                // Country slide. This branch always returns without moving the pager, so advancing
                // is left to the OK button's listener.
                case 2:
                    // Get preparation for countries
                    final String[] countries = AppSettings.countryCodes;
                    // Gives -1 when the stored country is not in countryCodes, so no row is
                    // preselected.
                    final int curSelected = Arrays.asList(countries).indexOf(preferences.getDataBaseCountry());
                    final String countryText = "country_";
                    List<String> items = new ArrayList<>();
                    for(String s : countries) {
                        // Each code needs a string resource named "country_" + code. getIdentifier
                        // returns 0 for a missing one, and getString(0) throws.
                        String name = getResources().getString(getResources().getIdentifier(
                                StringUtils.concat(countryText, s), "string", getPackageName()));
                        items.add(name);
                    }

                    // Ask what country user is from to correct download the database
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.select_country));
                    // Item taps have no listener, so picking a row alone never advances the slide.
                    builder.setSingleChoiceItems(
                            items.toArray(new String[items.size()]),
                            curSelected,
                            null);
                    builder.setPositiveButton(
                            getResources().getString(R.string.btn_ok),
                            new OnboardingDeviceChooseListener(this, countries)
                    );

                    // Cancel only closes the dialog, and currentSlide stays on the country slide.
                    builder.setNegativeButton(getResources().getString(R.string.btn_cancel), null);
                    countryDialog = builder.create();
                    // Kept in a field so onStop can dismiss it and the window does not outlive the
                    // activity.
                    countryDialog.show();
                    return;

                // Location slide. The answer arrives in onRequestPermissionsResult with code 100.
                // Below API 23 no prompt is shown and this branch still returns without advancing.
                case 3:
                    if (!GpsUtils.hasLocationPermission(this)) {
                        // Request location permissions prompt
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    100);
                        }
                        return;
                    }
                    break;

                // Overlay slide. The settings page returns to onActivityResult with code 102. That
                // handler re-runs onNextPressed if overlay drawing is allowed by then.
                case 4:
                    if (!GpsUtils.canDrawOverlays(this)) {
                        // Request draw overlays permissions prompt
                        try {
                            // Open the overlay permission page
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));
                            // If no activity handles ACTION_MANAGE_OVERLAY_PERMISSION, starting it
                            // throws. The catch then opens the app details page under the same
                            // code 102.
                            startActivityForResult(intent, 102);
                        } catch ( Exception e ) {
                            // Fall back to the app details page
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 102);
                        }
                        return;
                    }
                    break;

                // Storage slide. The answer arrives in onRequestPermissionsResult with code 103.
                case 5:
                    if (!hasStoragePermission()) {
                        // Request write permissions prompt
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                    103);
                        }
                        return;
                    }
                    break;
            }

            // Reached for slides without a gate, or once the gate's check passes.
            goToNextSlide();
        } else {
            // Save onboarding completed
            preferences.onBoardingCompleted = true;
            // The completed flag is persisted before MainActivity is launched.
            preferences.savePreferences();

            // Launch main activity
            Intent newRadar = new Intent(this, MainActivity.class);
            startActivity(newRadar);

            // Close onboarding activity
            finish();
            finish();
        }
    }

    // Is storage permission given?
    public final Boolean hasStoragePermission() {
        // True when either read or write storage is granted. Below API 23 it is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    // Update next button text based on state
    public void updateNextButtonText() {
        // These indices must match the gates in onNextPressed. The last-slide test comes after
        // slides 1 to 5, so with 6 or fewer slides slide 5 keeps its own text instead of Done.
        if (currentSlide == 1) {
            nextButton.setText(getString(R.string.onboarding_slide_2_next_button));
        } else if (currentSlide == 2) { // Country
            nextButton.setText(getString(R.string.onboarding_slide_3_next_button));
        } else if (currentSlide == 3) { // Location permission
            nextButton.setText(getString(R.string.onboarding_slide_4_next_button));
        } else if (currentSlide == 4) { // Draw over other apps permission
            nextButton.setText(getString(R.string.onboarding_slide_5_next_button));
        } else if (currentSlide == 5) { // Storage permission
            nextButton.setText(getString(R.string.onboarding_slide_6_next_button));
        } else if (currentSlide == pagerAdapter.slides.length - 1) {// Last slide
            nextButton.setText(getString(R.string.btn_done));
        } else {
            nextButton.setText(getString(R.string.btn_continue));
        }
    }

    /**
     * Empty override, so Back neither leaves onboarding nor steps back a slide.
     */
    @Override
    public void onBackPressed() {
        // Back button is not allowed in onboarding
    }

    // Called on activity start
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Standard creation callback
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Set color on full status bar
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // Find view pager
        slidePager = (ViewPager) findViewById(R.id.view_pager);

        // Find next button
        nextButton = (Button) findViewById(R.id.btn_next);

        // If we already have started it, restore current slide from instance state
        if (savedInstanceState != null) {
            // Only the index is restored here. onSaveInstanceState writes it under the same key.
            currentSlide = savedInstanceState.getInt("currentSlide", DEFAULT_SLIDE);
        }

        // Set up pager adapter
        pagerAdapter = new OnboardingPagerAdapter(this);
        // The adapter reports slide events back to this activity through this listener.
        pagerAdapter.listener = this;

        // Set up pager view
        slidePager.setAdapter(pagerAdapter);

        // Set next button text
        updateNextButtonText();

        // Set up touch listener on the slide pager
        slidePager.setOnTouchListener(new OnboardingTouchBlocker(this));

        // Set up next button click listener
        nextButton.setOnClickListener(new OnboardingNextClickListener(this));
    }

    // Go to next slide
    public void goToNextSlide() {
        // Jump to next slide and update next button text
        currentSlide++;
        // Animated scroll to the new index.
        slidePager.setCurrentItem(currentSlide, true);
        updateNextButtonText();

        // Arriving at slide 5 moves straight on to 6. The recursion runs only once because the
        // index is then 6, so the pager never rests on 5 through this method.
        if (currentSlide == 5) {
            // Slide 5 is skipped
            goToNextSlide();
        }
    }

    // Open app settings page
    public void openAppSettings(int requestCode) {
        // Opens this app's details page. requestCode picks the check onActivityResult runs on
        // return: 101 for location, 104 for storage.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }

    // Callbacks from external activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each check runs 500 ms later on the main thread. If the permission is still missing,
        // nothing happens and the user stays on the slide.
        if(requestCode == 101) {
            // Check if location permission is given
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Continue once location permission is given
                    if (GpsUtils.hasLocationPermission(OnboardingActivity.this)) {
                        onNextPressed();
                    }
                }
            }, 500);
        }
        if(requestCode == 104) {
            // Check if storage is given
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Continue once storage permission is given
                    if (hasStoragePermission()) {
                        onNextPressed();
                    }
                }
            }, 500);
        }
        if(requestCode == 102) {
            // Check if overlays permissions are allowed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Continue once overlays permission is given
                    if (GpsUtils.canDrawOverlays(OnboardingActivity.this)) {
                        onNextPressed();
                    }
                }
            }, 500);
        }
    }

    // Callbacks from requesting permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Location permissions
        if(requestCode == 100) {
            // Both fine and coarse must be granted, in the order they were requested. The length
            // check covers an empty result when the request is interrupted.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                goToNextSlide();
            } else {
                // From Android 12 the user can grant approximate location only. Coarse granted
                // with fine denied gets a dialog offering the settings page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && grantResults.length > 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.dialog_gps_precise_title)
                            .setMessage(R.string.dialog_gps_precise_description)
                            .setNegativeButton(R.string.btn_got_it, null)
                            .setPositiveButton(R.string.dialog_gps_not_granted_open_settings, new OpenAppSettingsListener(this)).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // User denied with check, never ask again or don't have permission in settings
                    openAppSettings(101);
                }
            }
            return;
        }

        // Storage permissions
        if(requestCode == 103) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                goToNextSlide();
            } else {
                // Same never-ask-again handling as location, with the return code 104.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // User denied with check, never ask again or don't have permission in settings
                    openAppSettings(104);
                }
            }
            return;
        }
    }

    // Saving instance state
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentSlide", currentSlide);
    }

    // On destroy
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // On start
    @Override
    public void onStart() {
        super.onStart();
    }

    // On resume
    @Override
    public void onResume() {
        super.onResume();
    }

    // On stop
    @Override
    public void onStop() {
        // Dismissed here so the dialog does not outlive the visible activity.
        if (countryDialog != null) {
            countryDialog.dismiss();
        }

        super.onStop();
    }

}
