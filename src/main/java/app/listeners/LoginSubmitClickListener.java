/*
 * Starts a login when the submit button is clicked. It rejects empty fields, shows a progress
 * dialog with a cancel button while the screen is active, then builds a JSON-RPC 2.0 "login"
 * request and sends it asynchronously as an HTTP POST. The reply goes to LoginCallback, which is
 * given the API client, the same Gson instance and a LoginErrorCallback for this activity.
 */
package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.ProfileLoginActivity;

import android.app.ProgressDialog;
import android.view.View;

import app.hud.api.HttpUtils;
import app.hud.api.LoginCallback;
import app.hud.api.RequestUtils;
import app.hud.api.SyncManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoginSubmitClickListener implements View.OnClickListener {
    private final ProfileLoginActivity activity;

    public LoginSubmitClickListener(ProfileLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty field stops here with an alert, so no dialog is shown and no request is sent.
        if (activity.passwordField.length() == 0 || activity.loginField.length() == 0) {
            activity.showAlert("", activity.getString(R.string.profile_please_check_login_and_password), activity.getString(R.string.btn_close), activity);
            return;
        }
        if (ProfileLoginActivity.isActive) {

            activity.progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyleRadarBase);
            activity.progressDialog.setMessage(activity.getString(R.string.profile_please_wait));
            // Style 0 is ProgressDialog.STYLE_SPINNER. Because setCancelable is false, back
            // presses and outside taps cannot close the dialog, so the user leaves it through the
            // cancel button.
            activity.progressDialog.setProgressStyle(0);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            // -2 is DialogInterface.BUTTON_NEGATIVE; pressing it reports the login as ended
            // through LoginProgressDismissListener.
            activity.progressDialog.setButton(-2, activity.getString(R.string.btn_cancel), new LoginProgressDismissListener(activity));
            activity.progressDialog.show();
        }

        SyncManager apiClient = activity.apiClient;
        LoginErrorCallback errorCallback = new LoginErrorCallback(activity, activity);
        String email = activity.loginField.getText().toString();
        String password = activity.passwordField.getText().toString();
        String appId = activity.userSession.getAppID();
        boolean useBetaServer = activity.userSession.getUseBetaServer();

        // JSON-RPC login request
        JsonObject params = new JsonObject();
        JsonObject appInfo = apiClient.getAppInfo();
        params.add("appInfo", appInfo);
        params.addProperty("email", email);
        params.addProperty("password", password);
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        // The id is a random whole number from 0 to 1000, made by rounding Math.random() times
        // 1000.
        request.addProperty("id", Math.round(Math.random() * 1000.0));
        request.addProperty("method", "login");
        request.add("params", params);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder builder = new Request.Builder();
        builder.url(HttpUtils.getApiUrl(useBetaServer));
        // Header values are computed from the same serialized JSON string that forms the body,
        // together with the app id and the server choice.
        builder.headers(Headers.of(RequestUtils.buildHeaders(json, appId, "", useBetaServer)));
        builder.method("POST", body);
        Call call = client.newCall(builder.build());
        // enqueue returns at once and runs the call on OkHttp's own threads, so this click handler
        // never waits on the network.
        call.enqueue(new LoginCallback(apiClient, errorCallback, gson));
    }
}
