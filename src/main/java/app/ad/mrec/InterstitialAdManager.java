/*
 * Makes the TopOn interstitial holder for TopOnFullScreenAdManager: each holder owns an
 * ATInterstitial for its ad id and maps that ad's listener callbacks onto the holder's shared on*
 * handlers.
 */
package app.ad.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

/**
 * TopOn interstitials, one ATInterstitial per ad id.
 */
public class InterstitialAdManager extends TopOnFullScreenAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    private InterstitialAdManager() {
        super("TopOnInterstitial");
    }

    @Override
    protected FullScreenHolder createHolder(Activity activity, String adId) {
        return new FullScreenHolder(adId) {
            // Built with the activity of the LoadAD that first made the holder.
            final ATInterstitial ad = new ATInterstitial(activity, adId);

            {
                ad.setAdListener(new ATInterstitialListener() {
                    public void onInterstitialAdLoaded() { onLoaded(); }

                    public void onInterstitialAdLoadFail(AdError adError) { onLoadFailed(adError); }

                    public void onInterstitialAdShow(ATAdInfo atAdInfo) { onShown(atAdInfo); }

                    public void onInterstitialAdClicked(ATAdInfo atAdInfo) { onClicked(atAdInfo); }

                    public void onInterstitialAdClose(ATAdInfo atAdInfo) { onClosed(atAdInfo); }

                    // A video error is reported as a show failure with no ad info.
                    public void onInterstitialAdVideoError(AdError adError) { onShowFailed(adError, null); }
                });
            }

            protected void request() { ad.load(); }

            protected boolean isReady() { return ad.isAdReady(); }

            // Info on the ad the SDK has ready, taken from its checkAdStatus.
            protected ATAdInfo loadedAdInfo() { return ad.checkAdStatus().getATTopAdInfo(); }

            // The container is not used; the SDK shows over the activity.
            protected void show(Activity activity, ViewGroup container) { ad.show(activity); }
        };
    }
}
