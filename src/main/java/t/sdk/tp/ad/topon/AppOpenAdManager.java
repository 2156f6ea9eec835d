/*
 * TopOn splash ads built on TopOnFullScreenAdManager. createHolder gives each ad id a holder whose
 * ATSplashAd listener forwards load, failure, show, click and dismiss to the holder's handlers.
 * The holder's request, readiness check, loaded-info lookup and show all act on that splash ad.
 */
package t.sdk.tp.ad.topon;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import app.ad.mrec.TopOnFullScreenAdManager;

/**
 * TopOn app-open (splash) ads, one ATSplashAd per ad id, shown in the given container or, without
 * one, over the activity's content.
 */
public class AppOpenAdManager extends TopOnFullScreenAdManager {
    private static final AppOpenAdManager INSTANCE = new AppOpenAdManager();

    public static AppOpenAdManager getInstance() {
        return INSTANCE;
    }

    private AppOpenAdManager() {
        super("TopOnAppOpen");
    }

    @Override
    protected FullScreenHolder createHolder(Activity activity, String adId) {
        return new FullScreenHolder(adId) {
            // The splash ad is a field initializer, so it and its listener exist before any holder
            // method, request included, can run.
            final ATSplashAd ad = new ATSplashAd(activity, adId, new ATSplashAdListener() {
                // isTimeout is ignored: a load that finishes after a timeout still counts as
                // loaded.
                public void onAdLoaded(boolean isTimeout) { onLoaded(); }

                public void onNoAdError(AdError adError) { onLoadFailed(adError); }

                public void onAdShow(ATAdInfo atAdInfo) { onShown(atAdInfo); }

                public void onAdClick(ATAdInfo atAdInfo) { onClicked(atAdInfo); }

                public void onAdDismiss(ATAdInfo atAdInfo) { onClosed(atAdInfo); }
            });

            protected void request() { ad.loadAd(); }

            protected boolean isReady() { return ad.isAdReady(); }

            // The report for a loaded ad comes from the top cached ad that checkAdStatus returns.
            protected ATAdInfo loadedAdInfo() { return ad.checkAdStatus().getATTopAdInfo(); }

            protected void show(Activity activity, ViewGroup container) {
                ad.show(activity, container != null ? container : activity.findViewById(android.R.id.content));
            }
        };
    }
}
