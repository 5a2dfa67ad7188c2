package air.StrelkaSD;

import app.listeners.RewardUpdateAdClickListener;
import app.listeners.RewardUpdateMarketClickListener;
import app.listeners.RewardUpdateCloseClickListener;

import air.StrelkaHUDPREMIUM.R;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.hud.api.LogTextBuilder;

import ads.RewardedAdLoader;

/**
 * Offers watching an ad, buying Pro, or skipping. The "isDataBaseOutDated" and "isSkipAllowed"
 * extras choose the text and buttons, and the keys must match the sender's spelling.
 */
public class RewardUpdateActivity extends AppCompatActivity {
    // Is activity active
    public static boolean isActive = true;

    // Buttons
    public Button addButton;
    public Button buyProButton;
    public Button skipButton;

    // Text and visual
    public TextView textView;
    public ImageView imageView;

    // Togglers for the text
    public static boolean isDataBaseOutdated;
    public static boolean isSkipAllowed;

    // Dialog with an error to prevent window leak
    public AlertDialog errorDialog;
    public RewardedAdLoader pendingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Standard creating method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_update);

        // Set action bar title
        String title = getResources().getString(R.string.reward_update_activity_title);
        getSupportActionBar().setTitle(title);

        // Set layout colors
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // Toggle activity state
        isActive = true;

        // Get if the data base is outdated, and if the user can skip it
        isDataBaseOutdated = getIntent().getBooleanExtra("isDataBaseOutDated", false);
        // Both extras default to false. They are static, so every instance shares the values from
        // the last onCreate.
        isSkipAllowed = getIntent().getBooleanExtra("isSkipAllowed", false);

        // Find buttons
        addButton = (Button) findViewById(R.id.btn_show_add);
        buyProButton = (Button) findViewById(R.id.btn_buy_pro);
        skipButton = (Button) findViewById(R.id.btn_skip_update);

        // Find text and visual
        textView = findViewById(R.id.reward_update_text);
        imageView = findViewById(R.id.reward_update_image);

        // Main text and visual
        if (isDataBaseOutdated) {
            // The shorter text is used when skipping is allowed.
            textView.setText(isSkipAllowed ? R.string.reward_update_activity_main_text_outdated_short : R.string.reward_update_activity_main_text_outdated);
            imageView.setImageResource(R.drawable.database_outdated);
        }

        // Skip button toggle
        if (isSkipAllowed) {
            // Skip and Buy Pro are never shown together.
            skipButton.setVisibility(View.VISIBLE);
            buyProButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.GONE);
            buyProButton.setVisibility(View.VISIBLE);
        }

        // Set on click listener for our button
        addButton.setOnClickListener(new RewardUpdateAdClickListener(this));

        // Buy Pro button
        buyProButton.setOnClickListener(new RewardUpdateMarketClickListener(this));

        // Skip update
        skipButton.setOnClickListener(new RewardUpdateCloseClickListener(this));
    }

    // Method which will show an alert message
    public static void showErrorAlert(RewardUpdateActivity rewardUpdateActivity, String title, String msg, String closeButton) {
        // isActive starts true before any instance exists, and is cleared in onStop and onDestroy.
        if(!isActive) {
            return;
        }

        // Show the alert
        try {
            AlertDialog.Builder builder =  new AlertDialog.Builder(rewardUpdateActivity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setNegativeButton(closeButton, null);
            // show() can throw once the activity's window is gone. The catch logs the error
            // instead of crashing.
            rewardUpdateActivity.errorDialog = builder.show();
        } catch (Exception e) {
            Log.e("HUD_Speed", LogTextBuilder.create("RewardUpdateActivity: showErrorAlertDialog Exception: ").append(e.getMessage()).toString());
        }
    }

    // On destroy method
    @Override
    public void onDestroy() {
        // Activity is not active anymore
        isActive = false;

        super.onDestroy();
    }

    // On resume method
    @Override
    public void onResume() {
        // Activity is active
        isActive = true;

        super.onResume();
    }

    @Override
    public void onStop()
    {
        // Activity is not active
        isActive = false;

        // Dismiss error dialog
        if(this.errorDialog != null) {
            // Dismissed so the dialog does not outlive the stopped activity.
            this.errorDialog.dismiss();
        }

        super.onStop();
    }

}
