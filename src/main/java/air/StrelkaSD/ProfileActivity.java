/*
 * Shows the profile and rating screen, choosing between a signed-out layout and a signed-in layout
 * (greeting, rating value and tinted bar) by whether the stored user token is empty. onCreate
 * binds the views, then either restores the saved coordinates or reads them from the intent. When
 * opened from MainActivity with a non-empty token, it shows a spinner and asks SyncManager to
 * fetch the session user through ProfileSessionCallback. The static isActive flag is set in
 * onCreate and onResume and cleared in onStop and onDestroy. It gates the spinner, URL and alert
 * helpers so they do nothing while the screen is stopped. Logout sends a JSON-RPC request and
 * clears the local session without waiting for the reply.
 */
package air.StrelkaSD;

import app.listeners.OpenLoginClickListener;
import app.listeners.SignupClickListener;
import app.listeners.ProfileRefreshClickListener;
import app.listeners.ProfileActionClickListener;
import app.listeners.ProfileMapClickListener;
import app.listeners.ProfileErrorDialogRunnable;
import app.listeners.ProfileSessionCallback;

import air.StrelkaHUDPREMIUM.R;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.hud.api.HttpUtils;
import app.hud.api.NoOpCallback;
import app.hud.api.RequestUtils;
import app.hud.api.SyncManager;

import app.core.AppSettings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * isActive is static, so it is one flag for the whole class, not one per instance; the static
 * helpers dismissProgress and showAlert read it instead of any state on the instance they are
 * given.
 */
public class ProfileActivity extends AppCompatActivity {
    // App settings
    public AppSettings userSession;

    // Api client
    public SyncManager apiClient;

    // Is activity active
    public static boolean isActive = false;

    // Menu buttons
    public Button signInButton;
    public Button signUpButton;
    public Button manageProfileButton;
    public Button addObjectButton;
    public Button profileObjectsButton;

    // Layouts
    public LinearLayout freeFeatureLayout;
    public LinearLayout proFeatureLayout;

    // Instance state
    public float userLat;
    /**
     * Coordinates default to 0.0 when the launching intent carries no extras, and are written to
     * the saved state so a recreated activity keeps them.
     */
    public float userLong;

    // Profile screen items
    public TextView greetingView;
    public TextView ratingLabel;
    public ProgressBar progressBar;
    public TextView ratingValue;
    public LinearLayout manageProfileLayout;
    public LinearLayout createAccountLayout;
    public LinearLayout commonFeatureLayout1, commonFeatureLayout2, commonFeatureLayout3;

    // Alert and progress dialogs to prevent window leak
    public AlertDialog alertDialog;
    /**
     * A non-null progressDialog means a spinner has been created; showProgress uses this to avoid
     * stacking a second one, and dismissProgress resets it to null.
     */
    public ProgressDialog progressDialog;

    // Activity options menu
    public Menu activityMenu;

    // Constructor without params
    public ProfileActivity() {
        userSession = AppSettings.getInstance();
        // The same SyncManager.INSTANCE object is used by ProfileLoginActivity, so both screens
        // talk to the server through one client.
        apiClient = SyncManager.INSTANCE;
    }

    // Create activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Activity is active
        isActive = true;

        // Create
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_profile);

        // Set action bar title and layout colors
        ActionBar actionBar = getSupportActionBar();
        String title = getResources().getString(R.string.profile_and_rating);
        actionBar.setTitle(title);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // Get objects and actions
        signInButton = (Button) findViewById(R.id.btn_sign_in);
        signUpButton = (Button) findViewById(R.id.btn_sign_up);
        manageProfileButton = (Button) findViewById(R.id.btn_manage_profile);
        addObjectButton = (Button) findViewById(R.id.btn_add_object);
        profileObjectsButton = (Button) findViewById(R.id.btn_profile_objects);
        progressBar = (ProgressBar) findViewById(R.id.profile_progress_bar);
        greetingView = (TextView) findViewById(R.id.profile_greeting);
        ratingLabel = (TextView) findViewById(R.id.profile_txt_rating);
        ratingValue = (TextView) findViewById(R.id.txt_rating_cur);
        createAccountLayout = (LinearLayout) findViewById(R.id.layout_create_account);
        manageProfileLayout = (LinearLayout) findViewById(R.id.layout_manage_profile);
        proFeatureLayout = findViewById(R.id.profile_feature_pro_1);
        freeFeatureLayout = findViewById(R.id.profile_feature_free_1);
        commonFeatureLayout1 = findViewById(R.id.profile_feature_common_1);
        commonFeatureLayout2 = findViewById(R.id.profile_feature_common_2);
        commonFeatureLayout3 = findViewById(R.id.profile_feature_common_3);

        // Coordinates
        if(savedInstanceState != null) {
            // On recreation the saved values win over the intent extras, and the session fetch in
            // the other branch is skipped so it is not sent again.
            userLat = savedInstanceState.getFloat("userLat");
            userLong = savedInstanceState.getFloat("userLong");
        } else {
            // Get location
            userLat = getIntent().getFloatExtra("userLat", 0.0F);
            userLong = getIntent().getFloatExtra("userLong", 0.0F);

            // Check profile
            if(getIntent().getStringExtra("startFrom") != null && getIntent().getStringExtra("startFrom").equals("MainActivity") && !"".equals(userSession.getUserToken())) {
                // Show loading
                showProgress();

                // Request user data and check the token
                apiClient.fetchSessionUser(new ProfileSessionCallback(this), userSession.getAppID(), userSession.getUserToken(), userSession.getUseBetaServer());
            }
        }

        // Set on click listeners
        signInButton.setOnClickListener(new OpenLoginClickListener(this));
        // Each listener receives this activity so it can call back into its fields and methods.
        signUpButton.setOnClickListener(new SignupClickListener(this));
        manageProfileButton.setOnClickListener(new ProfileRefreshClickListener(this));
        addObjectButton.setOnClickListener(new ProfileActionClickListener(this));
        profileObjectsButton.setOnClickListener(new ProfileMapClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Activity is not active anymore
        isActive = false;

        super.onDestroy();
    }

    // On start
    @Override
    public void onStart() {
        // Running refreshUi on every start makes the screen show the current session when the user
        // comes back from the login or signup screens.
        super.onStart();

        // Refresh UI
        refreshUi();
    }

    // On resume
    @Override
    public void onResume() {
        // Activity is active
        isActive = true;

        // isActive is raised again here because onStop cleared it; without this, dialogs and URLs
        // would stay blocked after returning to the screen.
        super.onResume();
    }

    // Save instance state
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        // Save user coordinates
        savedState.putFloat("userLat", userLat);
        // Pairs with the restore branch in onCreate, which reads the same two keys.
        savedState.putFloat("userLong", userLong);
    }

    // Refresh UI
    public final void refreshUi() {
        // If unregistered user
        if (userSession.getUserToken().equals("")) {
            // Layout visibility
            freeFeatureLayout.setVisibility(View.GONE);
            // Both branches set the same visibility for the five feature layouts; only the
            // greeting, rating, account layouts and sign-out item differ.
            proFeatureLayout.setVisibility(View.VISIBLE);
            commonFeatureLayout1.setVisibility(View.GONE);
            commonFeatureLayout2.setVisibility(View.VISIBLE);
            commonFeatureLayout3.setVisibility(View.VISIBLE);

            // Unique features
            greetingView.setVisibility(View.GONE);
            ratingLabel.setText(getString(R.string.profile_your_rating_not_yet_determined));
            progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorRadarBaseGreen)));
            // 50 is what the signed-in formula gives for a rating of 0, so a signed-out user sees
            // the same neutral bar as a signed-in user rated 0.
            progressBar.setProgress(50);
            ratingValue.setText("0");

            // Layout switch
            createAccountLayout.setVisibility(View.VISIBLE);
            manageProfileLayout.setVisibility(View.GONE);

            // Menu option
            if(activityMenu != null)
                activityMenu.findItem(R.id.profile_sign_out).setVisible(false);
        } else { // If logged in
            // Menu option
            if(activityMenu != null)
                activityMenu.findItem(R.id.profile_sign_out).setVisible(true);

            // Layout visibility
            freeFeatureLayout.setVisibility(View.GONE);
            proFeatureLayout.setVisibility(View.VISIBLE);
            commonFeatureLayout1.setVisibility(View.GONE);
            commonFeatureLayout2.setVisibility(View.VISIBLE);
            commonFeatureLayout3.setVisibility(View.VISIBLE);

            // Unique features
            createAccountLayout.setVisibility(View.GONE);
            manageProfileLayout.setVisibility(View.VISIBLE);
            greetingView.setVisibility(View.VISIBLE);
            // The greeting is built as the localized hello text, a comma, the user name and an
            // exclamation mark.
            StringBuilder greeting = new StringBuilder().append(getString(R.string.profile_hello)).append(", ");
            // Load settings before reading the user name
            if (!userSession.loaded) {
                // userName is read straight from the field, so the settings are loaded first when
                // they have not been loaded yet.
                userSession.loadPreferences();
            }
            greetingView.setText(greeting.append(userSession.userName).append("!").toString());
            ratingLabel.setText(getString(R.string.profile_your_rating) + ":");
            ratingValue.setText(String.valueOf(userSession.getUserRating()));
            int curRating = userSession.getUserRating();
            // Integer division truncates toward zero: rating 40 gives 20 + 50 = 70, rating -30
            // gives -15 + 50 = 35, and rating -7 gives -3 + 50 = 47.
            progressBar.setProgress(curRating / 2 + 50);
            // The bar is green for a rating of zero or more and red for a negative rating.
            progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(
                    curRating >= 0 ? R.color.colorRadarBaseGreen : R.color.colorRedMiddleDark)));
        }
    }

    // On create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu profileMenu) {
        // Show menu
        getMenuInflater().inflate(R.menu.profile_menu, profileMenu);

        // Save activity menu
        this.activityMenu = profileMenu;

        // Refresh UI
        refreshUi();

        // The menu reference is kept so later refreshUi calls can toggle the sign-out item; calls
        // made before this point skip it through the null check.
        return true;
    }

    // Prepare options menu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    // Select options menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the logout button is handled here
        if (item.getItemId() != R.id.profile_sign_out) {
            // Any other item, such as the up button, falls through to the default handling.
            return super.onOptionsItemSelected(item);
        }

        // Logout request
        String appId = userSession.getAppID();
        // Token, app ID and server flag are read before clearUser runs below, so the logout
        // request still carries the current session.
        String token = userSession.getUserToken();
        boolean useBetaServer = userSession.getUseBetaServer();
        JsonObject payload = new JsonObject();
        payload.addProperty("jsonrpc", "2.0");
        // The JSON-RPC id is a random whole number from 0 to 1000.
        payload.addProperty("id", Math.round(Math.random() * 1000.0));
        payload.addProperty("method", "logout");
        String body = new Gson().toJson(payload);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(HttpUtils.getApiUrl(useBetaServer));
        // The headers are built from the exact body string sent below, so the body must not change
        // after this line.
        requestBuilder.headers(Headers.of(RequestUtils.buildHeaders(body, appId, token, useBetaServer)));
        requestBuilder.method("POST", requestBody);
        Call call = httpClient.newCall(requestBuilder.build());
        // enqueue sends the request on OkHttp's own threads; the NoOpCallback means the reply is
        // not acted on here.
        call.enqueue(new NoOpCallback(this.apiClient));

        // Update UI
        userSession.clearUser();
        // The local session is cleared right away, without waiting for the server, and refreshUi
        // redraws the screen from it.
        refreshUi();
        return true;
    }

    // Show progress dialog
    public final void showProgress () {
        // Returns early when a spinner already exists or the screen is not active, so no dialog is
        // attached to a stopped window.
        if(progressDialog != null || !isActive) {
            return;
        }

        // Show loading alert
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyleRadarBase);

        progressDialog.setMessage(getString(R.string.profile_getting_profile_data));

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Back and outside taps do not close it. The Cancel button is the only way out, and it
        // goes through dismissProgress.
        progressDialog.setCancelable(false);
        progressDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    // The Cancel button goes through the same static helper that other code uses,
                    // so the field is reset the same way.
                    ProfileActivity.dismissProgress(ProfileActivity.this);
                }
            }
        );
        progressDialog.show();
    }

    // Dismiss the progress dialog
    public static void dismissProgress(final ProfileActivity activity) {
        // Dismiss progress dialog
        if(activity.progressDialog != null && isActive) {
            // Setting the field to null lets the next showProgress call create a fresh dialog.
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    // Open URL
    public final void openUrl(final String url) {
        if(!isActive) {
            return;
        }

        try {
            // A URL with no app to open it throws ActivityNotFoundException, which is turned into
            // a toast instead of a crash.
            Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(siteIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(this, getString(R.string.menu_toast_browser_not_found), Toast.LENGTH_LONG).show();
        }
    }

    // Show error
    public static void showAlert(final ProfileActivity activity, final String title, final String message, final String closeButton, final Context context) {
        // The dialog is built on the UI thread through runOnUiThread, so callers such as network
        // callbacks can call this from any thread.
        if(!isActive) {
            return;
        }

        // Show the alert
        activity.runOnUiThread(new ProfileErrorDialogRunnable(activity, context, title, message, closeButton));
    }

    // On stop
    @Override
    public void onStop() {
        // Dismiss progress dialog
        if(progressDialog != null) {
            // Open dialogs are dismissed on stop so they do not outlive the visible window;
            // clearing isActive afterwards blocks new ones until onResume.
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
