/*
 * Keeps one FullScreenHolder per TopOn ad id; LoadAD and ShowAD post their work to the UI thread,
 * where the holder is made on first use by the subclass's createHolder and then asked to load or
 * show. The subclass's holder wraps its SDK ad and routes the SDK's callbacks into the holder's
 * onLoaded, onShown, onClosed and other handlers, which set loading, showing and rewarded and
 * report to the holder's listeners. The Is* queries read that state and the SDK's ready check
 * directly on the caller's thread.
 */
package app.ad.mrec;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import util.AdLog;

/**
 * What TopOn's full-screen models share: one holder per ad id, every SDK event reported to the
 * holder's listeners through TopOnReportConverter. Each model makes the holder for its SDK class.
 */
public abstract class TopOnFullScreenAdManager implements iAdModel {
    /**
     * Log tag, also used in the not-initialized warning.
     */
    private final String tag;
    /**
     * Ad id -> holder, written on the UI thread in LoadAD.
     */
    private final Map<String, FullScreenHolder> holders = new HashMap<>();

    protected TopOnFullScreenAdManager(String tag) {
        this.tag = tag;
    }

    protected abstract FullScreenHolder createHolder(Activity activity, String adId);

    public FullScreenHolder getHolder(String adId) {
        return holders.get(adId);
    }

    @Override
    public void LoadAD(Activity activity, String adId, String ad_source, String args, ViewGroup container, IAdListener listener) {
        // Only warns; the load goes on.
        if (!AdManager.isInitFinished()) {
            AdLog.warn(tag, "Require" + tag + ": ");
        }
        // A second load while one is in flight fails at once to the new caller's listener.
        if (IsADLoading(adId, ad_source)) {
            if (listener != null) {
                listener.OnAdFail(adId, "ad is loading");
            }
            return;
        }
        // Holder creation and the load run on the UI thread through AdManager.runOnUi.
        AdManager.runOnUi(() -> {
            FullScreenHolder holder = getHolder(adId);
            // Listener taken only when the holder is first created, as in TopOnAdManager.
            if (holder == null) {
                holder = createHolder(activity, adId);
                if (listener != null) holder.listeners.add(listener);
                holders.put(adId, holder);
            }
            holder.load();
        });
    }

    @Override
    public void ShowAD(Activity activity, String adId, String ad_source, ViewGroup container) {
        // Returns without any callback when nothing is loaded.
        if (!IsAdLoaded(adId, ad_source)) {
            return;
        }
        AdManager.runOnUi(() -> {
            FullScreenHolder holder = getHolder(adId);
            // Skips a holder already showing, so a second ShowAD before the close does nothing.
            if (holder != null && !holder.showing) {
                holder.show(activity, container);
            }
        });
    }

    /**
     * A full-screen ad is closed by its viewer; the close is reported by the SDK.
     */
    @Override
    public void CloseAD(String adId, String ad_source) {
    }

    @Override
    public boolean IsAdLoaded(String adId, String ad_source) {
        FullScreenHolder holder = getHolder(adId);
        // No holder, or the SDK not ready: false.
        return holder != null && holder.isReady();
    }

    @Override
    public boolean IsADLoading(String adId, String ad_source) {
        FullScreenHolder holder = getHolder(adId);
        return holder != null && holder.loading;
    }

    @Override
    public boolean IsAdShowing(String adId, String ad_source) {
        FullScreenHolder holder = getHolder(adId);
        return holder != null && holder.showing;
    }

    /**
     * One SDK ad plus its state; subclasses supply request, isReady, loadedAdInfo and show, and
     * call the on* handlers from the SDK listener.
     */
    public abstract static class FullScreenHolder {
        public final String adId;
        boolean loading;
        boolean showing;
        /**
         * Set by onRewarded, cleared by onShown, and passed to OnAdClose.
         */
        private boolean rewarded;
        private final List<IAdListener> listeners = new ArrayList<>();

        protected FullScreenHolder(String adId) {
            this.adId = adId;
        }

        protected abstract void request();

        protected abstract boolean isReady();

        // The SDK's info on the loaded ad.
        protected abstract ATAdInfo loadedAdInfo();

        protected abstract void show(Activity activity, ViewGroup container);

        void load() {
            AdLog.debug("onFullScreenCallLoad: " + adId);
            // Listeners hear the load start first, even when a ready ad then returns at once.
            for (IAdListener listener : listeners) {
                listener.OnAdGroupLoadStart(adId);
            }
            // A ready ad is reported at once, as TopOnAdManager does with a cached banner.
            if (isReady()) {
                onLoaded();
                return;
            }
            // Set before request so IsADLoading refuses overlapping loads until onLoaded or
            // onLoadFailed clears it.
            loading = true;
            request();
        }

        protected void onLoaded() {
            AdLog.debug("onFullScreenLoaded: " + adId);
            loading = false;
            for (IAdListener listener : listeners) {
                // Reports use the SDK's info on the loaded ad, since the load callback brings no
                // info of its own.
                listener.OnAdLoad(adId, TopOnReportConverter.toReportInfo(loadedAdInfo()));
            }
        }

        protected void onLoadFailed(AdError adError) {
            AdLog.debug("onFullScreenFailed: " + adId + ",msg:" + adError.getDesc());
            loading = false;
            for (IAdListener listener : listeners) {
                listener.OnAdFail(adId, adError.getDesc());
            }
        }

        protected void onShown(ATAdInfo adInfo) {
            AdLog.debug("onFullScreenShow: " + adId);
            // showing is set by the SDK's show callback, not by ShowAD, and rewarded is reset for
            // this show.
            showing = true;
            rewarded = false;
            for (IAdListener listener : listeners) {
                listener.OnAdImpression(adId, TopOnReportConverter.toReportInfo(adInfo));
            }
        }

        protected void onShowFailed(AdError adError, ATAdInfo adInfo) {
            AdLog.debug("onFullScreenShowFailed: " + adId + ",msg:" + adError.getDesc());
            showing = false;
            for (IAdListener listener : listeners) {
                listener.OnAdImpressionFaild(adId, TopOnReportConverter.toReportInfo(adInfo), adError.getDesc());
            }
        }

        protected void onClicked(ATAdInfo adInfo) {
            AdLog.debug("onFullScreenClicked: " + adId);
            for (IAdListener listener : listeners) {
                listener.OnAdClick(adId, TopOnReportConverter.toReportInfo(adInfo));
            }
        }

        protected void onRewarded(ATAdInfo adInfo) {
            AdLog.debug("onFullScreenReward: " + adId);
            rewarded = true;
            for (IAdListener listener : listeners) {
                listener.OnReward(adId, TopOnReportConverter.toReportInfo(adInfo));
            }
        }

        protected void onClosed(ATAdInfo adInfo) {
            AdLog.debug("onFullScreenClose: " + adId);
            // Clears showing so ShowAD can show again; rewarded tells whether onRewarded came
            // during this show.
            showing = false;
            for (IAdListener listener : listeners) {
                listener.OnAdClose(adId, TopOnReportConverter.toReportInfo(adInfo), rewarded);
            }
        }
    }
}
