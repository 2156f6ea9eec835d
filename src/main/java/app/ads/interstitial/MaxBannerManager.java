/*
 * Shows AppLovin MAX banner ads, one BannerSlot per ad key, kept in a map and created on the first
 * LoadAD for that key. Each public method first checks MAX initialization, then does view work
 * through AdManager.runOnUi. A slot owns a MaxAdView inside a full-size LinearLayout that is
 * attached to the given container or to the activity content view. The slot's loading and loaded
 * flags are set by load and cleared by the MAX callbacks, and reset destroys the view so that the
 * next load builds a new one. ShowAD does nothing until the slot reports loaded, so LoadAD must
 * come first.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import util.AdLog;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.tool.ViewUtil;

// Max banner ads, one slot per ad key
public class MaxBannerManager implements iAdModel {

    public static MaxBannerManager getInstance() { return instance; }

    private static final MaxBannerManager instance = new MaxBannerManager();

    /**
     * Keyed by ad key. Entries are never removed, so a slot outlives reset and the next LoadAD for
     * the same key reuses it.
     */
    private Map<String, BannerSlot> slots = new HashMap<>();


    @Override
    public void CloseAD(String adKey, String tag) {
        if (!MaxMgr.hasInited()) return;
        // The check runs on the UI thread because close destroys views.
        AdManager.runOnUi(()->{
            BannerSlot slot = getSlot(adKey);
            // A slot that is not visible is left alone. Otherwise close goes through onAdHidden,
            // which resets the slot and sends OnAdClose.
            if (slot != null && slot.isShowing()) {
                slot.close();
            }
        });
    }

    @Override
    public boolean IsADLoading(String adKey, String tag) {
        // There is no init check here, unlike IsAdLoaded, so this answers from the slot flag
        // alone.
        BannerSlot slot = getSlot(adKey);
        return slot != null && slot.loading;
    }

    @Override
    public boolean IsAdLoaded(String adKey, String tag) {
        if (!MaxMgr.hasInited()) return false;
        BannerSlot slot = getSlot(adKey);
        return slot != null && slot.isLoaded();
    }

    @Override
    public boolean IsAdShowing(String adKey, String tag) {
        BannerSlot slot = getSlot(adKey);
        return slot != null && slot.isShowing();
    }

    @Override
    public void LoadAD(Activity activity, String adKey, String tag, String customParam, ViewGroup container, IAdListener listener) {
        if (!MaxMgr.hasInited()) {
            AdLog.warn("MaxBannerAD","RequireBanner: ");
            // The failure is reported synchronously and no slot is created.
            if (listener != null) listener.OnAdFail(adKey, "Max Not Inited");
            return;
        }
        // A key that is already loaded or loading is ignored, so a request in flight is not
        // restarted.
        if (IsAdLoaded(adKey, tag) || IsADLoading(adKey, tag)) {
            return;
        }
        AdManager.runOnUi(()->{
            BannerSlot slot = getSlot(adKey);
            // The listener passed here is the only one the slot keeps. Later LoadAD calls for the
            // same key do not add their listener.
            if (slot == null) {
                slot = new BannerSlot(activity, adKey, listener, container);
                slots.put(adKey, slot);
            }
            // load rebuilds the ad view if an earlier reset destroyed it.
            slot.load(activity, container);
        });
    }

    @Override
    public void ShowAD(Activity activity, String adKey, String tag, ViewGroup container) {
        if (!MaxMgr.hasInited()) {
            AdLog.warn("MaxBannerAD","RequireInterstitial: ");
        }
        // IsAdLoaded is false when MAX is not initialized, so the method still returns here after
        // the warning above.
        if (!IsAdLoaded(adKey, tag)) return;
        AdManager.runOnUi(()->{
            BannerSlot slot = getSlot(adKey);
            if (slot!=null && !slot.isShowing()) {
                slot.show(activity, container);
            }
        });
    }

    /**
     * Returns null for a key that has never been loaded.
     */
    public BannerSlot getSlot(String adKey) {
        if (slots.containsKey(adKey)) {
            return slots.get(adKey);
        } else {
            return null;
        }
    }

    /**
     * The slot's flags and views are changed on the UI thread by load, show, reset and the MAX
     * callbacks.
     */
    public class BannerSlot {
        public String adKey;
        private List<IAdListener> listeners;
        public MaxAdView adView;
        private LinearLayout container;
        boolean loading = false;
        boolean loaded = false;

        public BannerSlot(Activity activity, String adKey, IAdListener listener, ViewGroup parent) {
            AdLog.info("onBannerCreate:"+ adKey);
            // In the constructor the field is always null, so a new list is always created.
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            this.adKey = adKey;
            createAdView(activity, adKey, parent);
        }

        public boolean isShowing() {
            return adView!=null && adView.getVisibility()==View.VISIBLE;
        }

        public boolean isLoaded() { return adView!=null && loaded; }

        private void createAdView(Activity activity, String adKey, ViewGroup parent) {
            //直接用android.R.id.content
            ViewGroup target = parent;
            // With no container given, the banner goes into the activity's content view.
            if (parent == null && activity!=null) {
                target = activity.findViewById(android.R.id.content);
            }

            // A wrapper left from a reset banner leaves its parent before the new one is added.
            ViewUtil.removeFromParent(container);
            container = new LinearLayout(activity);
            container.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            adView = new MaxAdView(this.adKey, MaxMgr.inst, activity);
            adView.setListener(adListener);

            // Example: a 1080 px wide screen at density 3 gives w = 1080 - 120 = 960 and h = 144
            // px. The navigation bar height is added only when no parent was given, so the banner
            // clears the bar. The 20 dp left margin plus the 40 dp width cut leave 20 dp on each
            // side.
            int screenW = activity.getResources().getDisplayMetrics().widthPixels;
            int w = screenW - ViewUtil.dp(activity, 40);
            int h = ViewUtil.dp(activity, 48) + (parent==null?ViewUtil.navigationBarHeight(activity):0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = ViewUtil.dp(activity, 20);
            params.bottomMargin = 0;
            adView.setLayoutParams(params);

            container.addView(adView);

            // The view stays hidden until show, so a loaded banner is not visible on its own.
            adView.setVisibility(View.GONE);

            target.addView(container);
        }

        /**
         * Moves the wrapper under the given parent and recomputes the size with the same rule as
         * createAdView. A null parent keeps the current placement and adds the navigation bar
         * height.
         */
        public void show(Activity activity, ViewGroup parent) {
            if (parent!=null) {
                ViewUtil.removeFromParent(container);
                parent.addView(container);
            }

            if (this.adView !=null) {
                int screenW = activity.getResources().getDisplayMetrics().widthPixels;
                int w = screenW - ViewUtil.dp(activity, 40);
                int h = ViewUtil.dp(activity, 48) + (parent==null?ViewUtil.navigationBarHeight(activity):0);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                params.gravity = Gravity.BOTTOM;
                params.leftMargin = ViewUtil.dp(activity, 20);
                params.bottomMargin = 0;
                adView.setLayoutParams(params);

                adView.setVisibility(View.VISIBLE);
                // Auto refresh restarts only here, after load stopped it.
                adView.startAutoRefresh();
            }
        }

        /**
         * Destroys the MAX view but keeps the wrapper attached. The next createAdView detaches
         * that wrapper.
         */
        private void reset() {
            loaded = false;
            loading = false;
            if (adView !=null) {
                adView.setVisibility(View.GONE);
                // Removes any child views inside the MAX view before it is destroyed.
                adView.removeAllViews();
                ViewUtil.removeFromParent(adView);
                adView.destroy();
                adView = null;
            }
        }

        public void load(Activity activity, ViewGroup parent) {
            AdLog.info("onBannerCallLoad: "+ adKey);
            loaded = false;
            loading = true;
            // adView is null only after reset, and in that case a new view and a new wrapper are
            // built.
            if (adView == null) {
                createAdView(activity, adKey, parent);
            }
            adView.setVisibility(View.GONE);
            for (IAdListener listener: listeners) {
                listener.OnAdGroupLoadStart(adKey);
            }
            // Refresh is paused right away so the banner does not rotate while it is hidden. show
            // starts it again.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
            adView.loadAd();
        }

        public void close() {
            // Passes a null ad, so onAdHidden reports with lastAd, the ad from the last click or
            // display.
            adListener.onAdHidden(null);
        }

        public MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            // The last ad seen by onAdClicked or onAdDisplayed, used when onAdHidden gets null.
            MaxAd lastAd;

            @Override
            public void onAdClicked(MaxAd ad) {
                lastAd = ad;
                AdLog.info("onBannerClicked:"+adKey);
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adKey, MaxReportFactory.createInfo(ad));
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                AdLog.info("onBannerFailed:"+adKey+",msg:"+ maxError.getMessage());
                loading = false;
                if (adView !=null) {
                    adView.setVisibility(View.GONE);
                }
                // Listeners are notified before reset destroys the view.
                for (IAdListener listener: listeners) {
                    listener.OnAdFail(adKey, maxError.getMessage());
                }
                reset();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                lastAd = ad;
                // MAX can report a display while the view is GONE, for example right after
                // loading. An impression is sent only when the banner is visible.
                if (!isShowing()) {
                    AdLog.info("onBannerShow: not realy show "+adKey+" adinfo:"+ad.toString());
                    return;
                }
                AdLog.info("onBannerShow:"+adKey+" adinfo:"+ad.toString());
                for (IAdListener listener: listeners) {
                    listener.OnAdImpression(adKey, MaxReportFactory.createInfo(ad));
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (ad==null) {
                    ad = lastAd;
                }
                AdLog.info("onBannerClose:"+adKey);
                // Reset runs before notifying, so listeners see the slot as not loaded and not
                // showing.
                reset();
                for (IAdListener listener: listeners) {
                    listener.OnAdClose(adKey, ad==null?null:MaxReportFactory.createInfo(ad), false);
                }

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                AdLog.info("onBannerLoaded"+adKey);
                loading = false;
                loaded = true;
                // A load while the banner is visible, such as an auto refresh, only updates the
                // flags and sends no OnAdLoad.
                if (isShowing()) {
                    return;
                }
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                for (IAdListener listener: listeners) {
                    if (listener!=null) {
                        listener.OnAdLoad(adKey, MaxReportFactory.createInfo(ad));
                    }
                }
            }
        };
    }
}
