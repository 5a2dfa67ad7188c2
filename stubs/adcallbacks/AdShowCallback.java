/*
 * Part of the rewarded-ad service stand-in (see ads.RewardedAdLoader): the show callback of the
 * Play Services rewarded ad, which the app extends.
 */
package adcallbacks;

import adsinternal.EarnedReward;

public abstract class AdShowCallback {

    public abstract void onAdOpened();

    public abstract void onUserEarnedReward(EarnedReward reward);

    public abstract void onAdClosed();

    public abstract void onAdFailedToShow(int errorCode);
}
