package com.synotor.wmads.interfaces;

/**
 * Told when a rewarded video starts, whether it earned its reward, and when it is closed.
 */
public interface IWMRewardVideoDelegate {

    void onWillDisplayRewardVideo();

    void rewardVideoGiveReward(boolean reward);

    void videoDidHide();
}
