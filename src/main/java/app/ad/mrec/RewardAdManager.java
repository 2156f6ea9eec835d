/*
 * Makes the TopOn rewarded-video holder for TopOnFullScreenAdManager: each holder owns an
 * ATRewardVideoAd for its ad id and routes its callbacks to the shared handlers, so play start
 * counts as the impression and onReward sets the flag that OnAdClose carries.
 */
package app.ad.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * TopOn rewarded videos, one ATRewardVideoAd per ad id; the reward reaches the listeners as
 * OnReward and with the close.
 */
public class RewardAdManager extends TopOnFullScreenAdManager {
    private static final RewardAdManager INSTANCE = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return INSTANCE;
    }

    private RewardAdManager() {
        super("TopOnReward");
    }

    @Override
    protected FullScreenHolder createHolder(Activity activity, String adId) {
        return new FullScreenHolder(adId) {
            // Built with the activity of the LoadAD that first made the holder.
            final ATRewardVideoAd ad = new ATRewardVideoAd(activity, adId);

            {
                ad.setAdListener(new ATRewardVideoListener() {
                    public void onRewardedVideoAdLoaded() { onLoaded(); }

                    public void onRewardedVideoAdFailed(AdError adError) { onLoadFailed(adError); }

                    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) { onShown(atAdInfo); }

                    // A play failure is reported as a show failure, with the SDK's ad info.
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) { onShowFailed(adError, atAdInfo); }

                    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) { onClicked(atAdInfo); }

                    // Sets the holder's reward flag, which the next onClosed passes on.
                    public void onReward(ATAdInfo atAdInfo) { onRewarded(atAdInfo); }

                    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) { onClosed(atAdInfo); }
                });
            }

            protected void request() { ad.load(); }

            protected boolean isReady() { return ad.isAdReady(); }

            protected ATAdInfo loadedAdInfo() { return ad.checkAdStatus().getATTopAdInfo(); }

            // The container is not used; the SDK shows over the activity.
            protected void show(Activity activity, ViewGroup container) { ad.show(activity); }
        };
    }
}
