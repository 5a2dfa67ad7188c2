/*
 * Turns a login reply into session state. A successful body with a result object supplies the
 * token, name, rank and two pro flags. These are stored in the activity's session. The activity is
 * then notified, and it is finished only if the login screen is still active. A body without
 * result is reported through onError with the server's error code and message. An HTTP error
 * status or a transport failure is reported with code -1.
 */
package app.hud.api;

import app.core.AppSettings;

import app.listeners.LoginErrorCallback;

import air.StrelkaSD.ProfileLoginActivity;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The listener is cast to LoginErrorCallback without a check, so any other LoginErrorListener throws
 * ClassCastException.
 */
public class LoginCallback implements Callback {
    public final SyncManager.LoginErrorListener listener;
    public final Gson gson;

    public LoginCallback(SyncManager owner, SyncManager.LoginErrorListener listener, Gson gson) {
        this.listener = listener;
        this.gson = gson;
    }

    @Override
    public void onResponse(Call call, Response r) throws IOException {
        // The body is read once, before the status check, because it is needed for parsing on the
        // success path.
        String bodyString = r.body().string();
        if (r.isSuccessful()) {
            JsonObject root = gson.fromJson(bodyString, JsonObject.class);
            if (root.get("result") != null) {
                String token = root.get("result").getAsJsonObject()
                        .get("token").getAsString();
                String userName = root.get("result").getAsJsonObject()
                        .get("user").getAsJsonObject().get("name").getAsString();
                // Rank is read as a double and truncated toward zero, so 4.7 is stored as 4.
                int userRating = (int) root.get("result").getAsJsonObject()
                        .get("user").getAsJsonObject().get("rank").getAsDouble();
                // Both pro flags sit under user.appPro, as aHP and aSP. A missing field on any of
                // these paths makes the chain throw, so onError is not reached.
                boolean isUserProHPassed = root.get("result").getAsJsonObject()
                        .get("user").getAsJsonObject().get("appPro")
                        .getAsJsonObject().get("aHP").getAsBoolean();
                boolean isUserProSPassed = root.get("result").getAsJsonObject()
                        .get("user").getAsJsonObject().get("appPro")
                        .getAsJsonObject().get("aSP").getAsBoolean();
                LoginErrorCallback callback = (LoginErrorCallback) listener;
                callback.activity.userSession.setUserToken(token);
                callback.activity.userSession.setUserRating(userRating);
                AppSettings settings = callback.activity.userSession;
                settings.userName = userName;
                // save() runs after userName is set directly; setUserToken, setUserRating and setUserProFlags
                // are separate calls.
                settings.save();
                callback.activity.userSession.setUserProFlags(isUserProHPassed, isUserProSPassed);
                ProfileLoginActivity.onLoginResult(callback.activity);
                // Session values are saved whether or not the activity is finished here.
                if (ProfileLoginActivity.isActive) {
                    callback.activity.finish();
                }
            } else {
                // With no result present, the body is expected to hold an error object with code
                // and message.
                int errorCode = root.get("error").getAsJsonObject()
                        .get("code").getAsInt();
                String errorMessage = root.get("error").getAsJsonObject()
                        .get("message").getAsString();
                ((LoginErrorCallback) listener).onError(errorCode, errorMessage);
            }
        } else {
            ((LoginErrorCallback) listener).onError(-1, r.message());
        }
    }

    /**
     * A transport failure has no server code, so -1 and the exception text are passed on.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        ((LoginErrorCallback) listener).onError(-1, e.toString());
    }
}
