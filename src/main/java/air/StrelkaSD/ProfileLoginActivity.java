package air.StrelkaSD;

import app.listeners.LoginSubmitClickListener;
import app.listeners.ProgressDialogDismissRunnable;

import air.StrelkaHUDPREMIUM.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.AppSettings;

import app.hud.api.SyncManager;

/**
 * Sign-in form. The static isActive is set in onCreate and onResume and cleared in onStop and
 * onDestroy. Callbacks check it before touching the UI.
 */
public class ProfileLoginActivity extends AppCompatActivity {
    // Api client
    public SyncManager apiClient;

    // App settings
    public AppSettings userSession;

    // Is activity active
    public static boolean isActive = false;

    // Alert dialog to prevent window leak
    public AlertDialog alertDialog;

    // Authorize button
    public Button signInButton;

    // Input fields
    public EditText loginField;
    public EditText passwordField;

    // Progress dialog
    public ProgressDialog progressDialog;

    // Constructor without params
    public ProfileLoginActivity() {
        apiClient = SyncManager.INSTANCE;
        userSession = AppSettings.getInstance();
    }

    // Create activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Standard creating callback
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_login);

        // Set action bar title
        ActionBar actionBar = getSupportActionBar();
        String title = getResources().getString(R.string.profile_sign_in_to_profile);
        actionBar.setTitle(title);

        // Set layout colors
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // Find views
        signInButton = (Button) findViewById(R.id.btn_sign_in);
        loginField = findViewById(R.id.profile_login);
        passwordField = findViewById(R.id.profile_password);

        // Set listeners
        signInButton.setOnClickListener(new LoginSubmitClickListener(this));

        // Set activity as active
        isActive = true;
    }

    // On destroy
    @Override
    public void onDestroy() {
        // Activity is not active anymore
        isActive = false;

        super.onDestroy();
    }

    // Resume
    @Override
    public void onResume() {
        // Activity is active
        isActive = true;

        super.onResume();
    }

    // On login result
    public static void onLoginResult(final ProfileLoginActivity activity) {
        // Check data in the main thread
        if(isActive)
            activity.runOnUiThread(new ProgressDialogDismissRunnable(activity));
    }

    // Show error
    public final void showAlert(final String title, final String message, final String closeButton, Context context) {
        // Can be called from a background thread. The dialog itself is built on the UI thread.
        if(!isActive) {
            return;
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built with the passed context rather than this activity.
                AlertDialog.Builder builder =  new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyleRadarBase);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(closeButton, null);
                // Stored so onStop can dismiss it and the window does not outlive the activity.
                alertDialog = builder.show();
            }
        });
    }

    // On stop
    @Override
    public void onStop() {
        // Dismiss progress dialog
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        // Dismiss alert dialog
        if(alertDialog != null) {
            alertDialog.dismiss();
        }

        // Activity is not active
        isActive = false;

        super.onStop();
    }
}
