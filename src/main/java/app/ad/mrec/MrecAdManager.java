/*
 * Loads and shows medium-rectangle native ads through the AnyThink native SDK, keeping one
 * MrecAdHolder per ad unit id and tag in a singleton. LoadAD creates or reuses a holder on the UI
 * thread, which builds its layout and loader and then requests an ad or reuses a cached one.
 * ShowAD does nothing until the holder reports loaded, then attaches the layout, binds or renders
 * the ad and prepares it. Closing goes through the dislike callback, which destroys the ad and
 * view. Each holder fans every SDK callback out to its IAdListener list.
 */
package app.ad.mrec;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ad.manager.AdManager;
import util.AdLog;
import util.RevenueConverter;

import t.sdk.api.R;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.tool.ViewUtil;

/**
 * Calls that change views or holders run inside AdManager.runOnUi, while the Is* queries read
 * holder state on whatever thread calls them.
 */
public class MrecAdManager implements iAdModel {
    public static final String TAG = "MrecAdManager";
    private static final MrecAdManager INSTANCE = new MrecAdManager();
    // Holders keyed by ad unit id + tag
    private Map<String, MrecAdHolder> adCache = new HashMap<>();

    public static MrecAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Inner class so that its SDK listener fields can reach the holder's ad, view and listeners
     * directly.
     */
    public class MrecAdHolder {
        public ATNativeAdView adView;
        public ATNative nativeLoader;
        public NativeAd nativeAd;
        public String adUnitId;
        /**
         * loading is true from startLoad until a load result or destroyAd; loaded becomes true
         * only on a successful load and is not cleared by destroyAd, so isLoaded also checks
         * nativeAd.
         */
        boolean loading = false;
        boolean loaded = false;
        /**
         * width and height are computed only for the default layout; with a custom layout they
         * stay 0 but are still sent as load extras.
         */
        private int width;
        private int height;
        /**
         * Last info seen on impression or click, used when a close arrives without its own info.
         */
        private ATAdInfo adInfo;
        private ConstraintLayout rootLayout;
        private List<IAdListener> listeners;

        /**
         * Only the listener given at creation is kept; later LoadAD calls that reuse this holder
         * do not add their listener.
         */
        public MrecAdHolder(Activity activity, String adUnitId, ViewGroup rootView, IAdListener listener, String layoutName) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            this.adUnitId = adUnitId;
            createView(activity, rootView, layoutName);
        }

        public boolean isShowing() {
            return adView != null && adView.getVisibility() == View.VISIBLE;
        }

        /**
         * After destroyAd sets adView to null, this rebuilds the layout, which also replaces the
         * loader, so a load after a close always starts from a fresh loader.
         */
        public void startLoad(Activity activity, ViewGroup parentView, String layoutName) {
            AdLog.debug("onMrecCallLoad:" + adUnitId);
            loaded = false;
            loading = true;
            if (adView == null) {
                createView(activity, parentView, layoutName);
            }
            adView.setVisibility(View.GONE);
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adUnitId);
            }
            // Request a new ad only when nothing valid is cached
            if (CollectionUtils.isEmpty(nativeLoader.checkValidAdCaches())) {
                // Local extras carry the box size under key_width and key_height.
                Map<String, Object> localMap = new HashMap<>();
                localMap.put("key_width", width);
                localMap.put("key_height", height);
                nativeLoader.setLocalExtra(localMap);
                nativeLoader.makeAdRequest();
            } else {
                // The cached path calls the load callback directly, so OnAdLoad reaches listeners
                // before startLoad returns.
                networkListener.onNativeAdLoaded();
            }
        }

        public boolean isLoaded() {
            return nativeAd != null && loaded;
        }

        /**
         * Falls back to the activity content view when no parent is given; the default-layout
         * branch reads activity resources, so activity must be non-null there.
         */
        public void createView(Activity activity, ViewGroup parentView, String layoutName) {
            AdLog.debug("onMrecCreate:" + adUnitId);
            ViewGroup container = parentView;
            if (parentView == null && activity != null) {
                container = activity.findViewById(android.R.id.content);
            }
            // Recreating the view also replaces the loader, so any earlier cache on the old loader
            // is dropped, and the old root leaves its container.
            ViewUtil.removeFromParent(rootLayout);
            nativeLoader = new ATNative(activity, adUnitId, networkListener);
            // A name that resolves to no layout id falls back to the built-in layout_mrec.
            int layoutId = ResourceUtils.getLayoutIdByName(layoutName);
            boolean findCustomLayout = layoutId > 0;
            if (!findCustomLayout) {
                layoutId = R.layout.layout_mrec;
            }
            // Whatever layout is used must have a ConstraintLayout root holding a view with id
            // native_root.
            rootLayout = (ConstraintLayout) ViewUtils.layoutId2View(layoutId);
            adView = rootLayout.findViewById(R.id.native_root);
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (!findCustomLayout) {
                // Default layout: 16:11 box, taller by the status bar when placed on the content view
                Resources resources = activity.getResources();
                int screenWidth = resources.getDisplayMetrics().widthPixels;
                width = screenWidth - ViewUtil.dp2px(activity, 40);
                // With a 1080 px wide screen and 40 dp equal to 110 px, width is 970 and height is
                // 970 × 11 / 16 = 666.875, truncated to 666, plus the status bar height when no
                // parent was given.
                height = (int) (width * 11f / 16f);
                height += (parentView == null ? ViewUtil.getStatusBarHeight(activity) : 0);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                adView.setLayoutParams(layoutParams);
            }

            // Stays hidden until showView makes it visible.
            adView.setVisibility(View.GONE);
            container.addView(rootLayout);
        }

        /**
         * The ad is cleared from its view before either is destroyed; rootLayout stays in its
         * container until createView removes it.
         */
        private void destroyAd() {
            loading = false;
            if (nativeAd != null) {
                if (adView != null) {
                    nativeAd.clear(adView);
                }
                nativeAd.destory();
                nativeAd = null;
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.removeAllViews();
                adView.destory();
                adView = null;
            }
        }

        /**
         * With no parentView the layout stays wherever createView put it; the ad branch assumes
         * adView is still set whenever nativeAd is.
         */
        public void showView(Activity activity, ViewGroup parentView) {
            if (parentView != null) {
                ViewUtil.removeFromParent(rootLayout);
                parentView.addView(rootLayout);
            }
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
            if (nativeAd != null) {
                // Listeners are attached before rendering and prepare, so the impression and click
                // callbacks reach this holder.
                nativeAd.setNativeEventListener(eventListener);
                nativeAd.setDislikeCallbackListener(dislikeListener);

                ATNativePrepareInfo info = new ATNativePrepareInfo();
                ConstraintLayout nativeInfoRootView = adView.findViewById(R.id.native_info_root);

                // Self-rendered ads have their material bound into the info area and show the
                // close button; express ads hide that area and are rendered by the SDK into adView
                // alone.
                if (!nativeAd.isNativeExpress()) {
                    TopOnHelper.bindNativeAd(activity, nativeAd.getAdMaterial(), nativeInfoRootView, info);

                    nativeAd.renderAdContainer(adView, nativeInfoRootView);

                    AppCompatImageButton closeButton = nativeInfoRootView.findViewById(R.id.btn_close);
                    if (closeButton != null) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    nativeInfoRootView.setVisibility(View.GONE);
                    nativeAd.renderAdContainer(adView, null);
                }

                adView.setBackgroundColor(Color.WHITE);
                // prepare runs last, after the view tree and info have been filled.
                nativeAd.prepare(adView, info);
            }
        }

        public void closeAd() {
            // Passing null adInfo makes the close handler use the info stored from the last
            // impression or click.
            dislikeListener.onAdCloseButtonClick(adView, null);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor's createView hands it to the loader.
         */
        private ATNativeNetworkListener networkListener = new ATNativeNetworkListener() {
            private void notifyFail(String msg) {
                AdLog.debug("onMrecFailed:" + adUnitId + ",msg:" + msg);

                // Flags and listeners are updated before the ad and view are destroyed.
                loading = false;
                for (IAdListener listener : listeners) {
                    listener.OnAdFail(adUnitId, msg);
                }

                destroyAd();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                notifyFail(adError.getDesc());
            }

            @Override
            public void onNativeAdLoaded() {
                AdLog.debug("onMrecLoaded:" + adUnitId);

                // Takes an ad from the loader's cache; a null result is treated as a failure
                // below.
                nativeAd = nativeLoader.getNativeAd();
                loading = false;

                if (nativeAd == null) {
                    notifyFail("NativeAd is null");
                } else {
                    loaded = true;
                    for (IAdListener listener : listeners) {
                        if (listener != null) {
                            listener.OnAdLoad(adUnitId, TopOnReportConverter.toReportInfo(nativeAd.getAdInfo()));
                        }
                    }
                }
            }
        };

        private ATNativeDislikeListener dislikeListener = new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView nativeAdView, ATAdInfo adInfo) {
                // Falls back to the stored impression or click info when the SDK or closeAd gives
                // none.
                if (adInfo == null) adInfo = MrecAdHolder.this.adInfo;

                AdLog.debug("onMrecClose:" + adUnitId);
                // Destroyed before listeners are told, so IsAdShowing and IsAdLoaded are already
                // false inside OnAdClose.
                destroyAd();
                for (IAdListener listener : listeners) {
                    listener.OnAdClose(adUnitId,
                            adInfo == null ? null : TopOnReportConverter.toReportInfo(adInfo),
                            false);
                }
            }
        };

        private ATNativeEventListener eventListener = new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView nativeAdView, ATAdInfo adInfo) {
                // Kept so a later close can report the same ad info.
                MrecAdHolder.this.adInfo = adInfo;

                AdLog.debug("onMrecShow:" + adUnitId);
                for (IAdListener listener : listeners) {
                    listener.OnAdImpression(adUnitId, TopOnReportConverter.toReportInfo(adInfo));
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView nativeAdView, ATAdInfo adInfo) {
                MrecAdHolder.this.adInfo = adInfo;

                AdLog.debug("onMrecClicked:" + adUnitId);
                for (IAdListener listener : listeners) {
                    listener.OnAdClick(adUnitId, TopOnReportConverter.toReportInfo(adInfo));
                }
            }

            // Video progress, start and end events are ignored.
            @Override
            public void onAdVideoProgress(ATNativeAdView nativeAdView, int progress) {
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView adView) {
            }

            @Override
            public void onAdVideoStart(ATNativeAdView adView) {
            }
        };
    }

    @Override
    public void CloseAD(String adUnitId, String tag) {
        // A close is sent only while the ad view is visible; otherwise nothing happens.
        AdManager.runOnUi(() -> {
            MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
            if (adHolder == null) return;
            if (adHolder.isShowing()) {
                adHolder.closeAd();
            }
        });
    }

    @Override
    public boolean IsADLoading(String adUnitId, String tag) {
        // Read on the caller's thread, without waiting for any pending runOnUi work.
        MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
        return adHolder != null && adHolder.loading;
    }

    @Override
    public boolean IsAdLoaded(String adUnitId, String tag) {
        MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
        return adHolder != null && adHolder.isLoaded();
    }

    @Override
    public boolean IsAdShowing(String adUnitId, String tag) {
        MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
        return adHolder != null && adHolder.isShowing();
    }

    @Override
    public void LoadAD(Activity activity, String adUnitId, String tag, String adJsonData, ViewGroup parentView, IAdListener listener) {
        // An unfinished init only logs a warning; the load still goes ahead.
        if (!AdManager.isInitFinished()) {
            AdLog.warn(TAG, "RequireMrec: ");
        }
        // A second load while one is in flight fails at once, and only the caller's listener is
        // told, on the caller's thread.
        if (IsADLoading(adUnitId, tag)) {
            if (listener != null) {
                listener.OnAdFail(adUnitId, "ad is loading");
            }
            return;
        }
        AdManager.runOnUi(() -> {
            AdLog.warn(TAG, "Load: customDataJson:" + adJsonData);
            String layoutName = "";
            if (!RevenueConverter.isEmpty(adJsonData)) {
                try {
                    JSONObject json = new JSONObject(adJsonData);
                    if (json.has("userId")) {
                        json.getString("userId");
                    }
                    if (json.has("customData")) {
                        layoutName = json.getString("customData");
                    }
                } catch (JSONException e) {
                    // Unparseable JSON selects the default layout by name.
                    layoutName = "layout_mrec";
                }
            }
            MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
            // An existing holder keeps its listeners; layoutName only takes effect if startLoad
            // has to rebuild the view.
            if (adHolder == null) {
                adHolder = new MrecAdHolder(activity, adUnitId, parentView, listener, layoutName);
                adCache.put(adUnitId + tag, adHolder);
            }
            adHolder.startLoad(activity, parentView, layoutName);
        });
    }

    @Override
    public void ShowAD(Activity activity, String adUnitId, String tag, ViewGroup parentView) {
        if (!AdManager.isInitFinished()) {
            AdLog.warn(TAG, "RequireMrec: ");
        }
        // Returns silently when nothing is loaded; callers get no callback in that case.
        if (!IsAdLoaded(adUnitId, tag)) {
            return;
        }
        AdManager.runOnUi(() -> {
            MrecAdHolder adHolder = getAdHolder(adUnitId, tag);
            if (adHolder == null) {
                return;
            }
            // A visible ad is not shown again, so listeners and prepare are not applied twice.
            if (adHolder.isShowing()) {
                return;
            }
            adHolder.showView(activity, parentView);
        });
    }

    public MrecAdHolder getAdHolder(String adUnitId, String tag) {
        // Returns null for a key that LoadAD has never stored.
        return adCache.containsKey(adUnitId + tag) ? adCache.get(adUnitId + tag) : null;
    }
}
