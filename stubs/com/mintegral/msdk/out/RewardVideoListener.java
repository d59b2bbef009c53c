package com.mintegral.msdk.out;

/** Stand-in for the mtg ad network's rewarded video listener. */
public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onVideoComplete(String unitId);

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String errorMsg);
}
