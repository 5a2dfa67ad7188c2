/*
 * Part of the rewarded-ad service stand-in (see ads.RewardedAdLoader): the load callback of the
 * Play Services rewarded ad, which the app extends.
 */
package adcallbacks;

public abstract class AdLoadCallback {

    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(int errorCode);
}
