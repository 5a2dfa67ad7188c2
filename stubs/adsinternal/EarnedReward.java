/*
 * Part of the rewarded-ad service stand-in (see ads.RewardedAdLoader): the reward handed to
 * AdShowCallback.onUserEarnedReward. The app reads nothing from it.
 */
package adsinternal;

public class EarnedReward {
}
