// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends CachedAd {
    public static final int TEST_REWARD = 1;
    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback);
        this.callback = callback;
    }

    @Override
    void rewardEarned() {
        callback.onRewardEarned(new RewardEvent(this, TEST_REWARD));
    }
}
