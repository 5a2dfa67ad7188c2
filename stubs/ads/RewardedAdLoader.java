/*
 * Stand-in for the Play Services rewarded-ad service (Google Mobile Ads, rewarded ad), which no
 * registry of this build serves. It fetches and plays no ads: loading succeeds when the ad unit id
 * is set and the device has a network connection, and showing reports the ad as opened, the reward
 * as earned and the ad as closed, through the app's own callbacks (adcallbacks.AdLoadCallback,
 * adcallbacks.AdShowCallback). Callbacks arrive on the main thread after the call returns, as
 * the real service delivers them.
 */
package ads;

import adcallbacks.AdLoadCallback;
import adcallbacks.AdShowCallback;

import adsinternal.EarnedReward;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class RewardedAdLoader {

    /** Load error codes, as the ad service numbers them. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    /** Show error code: no loaded ad (never loaded, or already shown once). */
    public static final int ERROR_CODE_NOT_READY = 2;

    private final Context context;
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardedAdLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public void loadAd(final AdLoadCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else if (!isConnected()) {
                    callback.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                } else {
                    loaded = true;
                    callback.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad plays once per load. */
    public void show(Activity activity, final AdShowCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onAdFailedToShow(ERROR_CODE_NOT_READY);
                    return;
                }
                callback.onAdOpened();
                callback.onUserEarnedReward(new EarnedReward());
                callback.onAdClosed();
            }
        });
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
