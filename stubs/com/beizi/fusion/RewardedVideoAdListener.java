// Stand-in for the BeiZi fusion ad SDK's rewarded video listener
// (com.beizi.fusion.RewardedVideoAdListener).
package com.beizi.fusion;

public interface RewardedVideoAdListener {
    void onRewarded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdShown();

    void onRewardedVideoAdClosed();

    void onRewardedVideoClick();
}
