/*
 * Keeps one Chartboost Interstitial and one Rewarded object per location, each created on first
 * use and wired to one shared listener per ad type. The SDK calls that listener, which reads the
 * location from the event's ad and forwards the event to every callback registered for that
 * location. Callbacks are registered by loadInterstitial or loadReward just before caching starts,
 * and clear methods drop the ad object and one callback. The four maps are concurrent, but the
 * callback lists inside them are plain ArrayLists.
 */
package com.anythink.network.chartboost;

import android.text.TextUtils;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChartboostLoadAdManager {

    /**
     * Starting size for the maps and callback lists, as few locations and callbacks are expected.
     */
    private static final int INITIAL_CAPACITY = 2;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ChartboostLoadAdManager instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static ChartboostLoadAdManager getInstance() {
        if (instance == null) {
            synchronized (ChartboostLoadAdManager.class) {
                if (instance == null) {
                    instance = new ChartboostLoadAdManager();
                }
            }
        }
        return instance;
    }

    private ChartboostLoadAdManager() {}


    /**
     * Ad objects keyed by location string; an entry stays until a clear call removes it.
     */
    private final Map<String, Interstitial> interstitials = new ConcurrentHashMap<>(INITIAL_CAPACITY);
    private final Map<String, Rewarded> rewardeds = new ConcurrentHashMap<>(INITIAL_CAPACITY);
    /**
     * Callback lists keyed by location; a list is filled by addCallback and read by the shared
     * listeners when events arrive.
     */
    private final Map<String, List<InterstitialCallback>> interstitialCallbacks = new ConcurrentHashMap<>(INITIAL_CAPACITY);
    private final Map<String, List<RewardedCallback>> rewardedCallbacks = new ConcurrentHashMap<>(INITIAL_CAPACITY);

    /**
     * Every Interstitial is built with this single listener, so it routes each event by the event
     * ad's location instead of keeping one listener per ad.
     */
    private final InterstitialCallback interstitialListener = new InterstitialCallback() {
        @Override
        public void onImpressionRecorded(ImpressionEvent event) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onImpressionRecorded(event);
            }
        }

        @Override
        public void onAdDismiss(DismissEvent event) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onAdDismiss(event);
            }
        }

        @Override
        public void onAdLoaded(CacheEvent event, CacheError error) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onAdLoaded(event, error);
            }
        }

        @Override
        public void onAdRequestedToShow(ShowEvent event) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onAdRequestedToShow(event);
            }
        }

        @Override
        public void onAdShown(ShowEvent event, ShowError error) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onAdShown(event, error);
            }
        }

        @Override
        public void onAdClicked(ClickEvent event, ClickError error) {
            String location = event.getAd().getLocation();
            logCallback();
            for (InterstitialCallback callback : getInterstitialCallbacks(location)) {
                callback.onAdClicked(event, error);
            }
        }
    };

    /**
     * Works like the interstitial listener, routing by location, but makes no logging call.
     */
    private final RewardedCallback rewardedListener = new RewardedCallback() {
        @Override
        public void onRewardEarned(RewardEvent event) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onRewardEarned(event);
            }
        }

        @Override
        public void onAdDismiss(DismissEvent event) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onAdDismiss(event);
            }
        }

        @Override
        public void onAdLoaded(CacheEvent event, CacheError error) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onAdLoaded(event, error);
            }
        }

        @Override
        public void onAdRequestedToShow(ShowEvent event) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onAdRequestedToShow(event);
            }
        }

        @Override
        public void onAdShown(ShowEvent event, ShowError error) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onAdShown(event, error);
            }
        }

        @Override
        public void onAdClicked(ClickEvent event, ClickError error) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onAdClicked(event, error);
            }
        }

        @Override
        public void onImpressionRecorded(ImpressionEvent event) {
            String location = event.getAd().getLocation();
            for (RewardedCallback callback : getRewardedCallbacks(location)) {
                callback.onImpressionRecorded(event);
            }
        }
    };


    // Interstitial start

    public Interstitial getInterstitial(String location) {
        // An empty location yields null and creates nothing, so the load and show methods return
        // without acting.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        Interstitial interstitial = interstitials.get(location);
        // Created once per location and reused by later loads and shows until clearInterstitial
        // removes it.
        if (interstitial == null) {//懒加载
            interstitial = new Interstitial(location, interstitialListener, ChartboostATInitManager.MEDIATION);
            interstitials.put(location, interstitial);
        }
        return interstitial;
    }

    /**
     * Does nothing for an empty location; otherwise the ad object is created if needed before
     * caching.
     */
    public void loadInterstitial(String location, InterstitialCallback callback) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        Interstitial interstitial = getInterstitial(location);
        if (interstitial != null) {
            // The callback is registered before cache() so that the load result, delivered through
            // interstitialListener, reaches it.
            addCallback(location, callback, interstitialCallbacks);
            interstitial.cache();
        }
    }

    /**
     * Shows the ad object for the location; show and click events reach the callbacks registered
     * when it was loaded.
     */
    public void showInterstitial(String location, InterstitialCallback callback) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        Interstitial interstitial = getInterstitial(location);
        if (interstitial != null) {
            interstitial.show();
        }
    }

    /**
     * Checking readiness creates the ad object if none exists yet; an empty location gives false.
     */
    public boolean isInterstitialReady(String location) {
        Interstitial interstitial = getInterstitial(location);
        return interstitial != null && interstitial.isCached();
    }

    /**
     * After removal, the next getInterstitial builds a new object for the location. Only the given
     * callback leaves the list, so other callbacks for that location stay registered.
     */
    public void clearInterstitial(String location, InterstitialCallback callback) {
        removeAd(location, interstitials);
        removeCallback(location, callback, interstitialCallbacks);
    }

    /**
     * An empty location gets a new empty list that is not stored, so the event reaches no
     * callback. A known location with no list gets an empty list that is stored for later.
     */
    private List<InterstitialCallback> getInterstitialCallbacks(String location) {
        if (TextUtils.isEmpty(location)) {
            return new ArrayList<>();
        }
        List<InterstitialCallback> callbacks = interstitialCallbacks.get(location);
        if (callbacks == null) {
            callbacks = new ArrayList<>(INITIAL_CAPACITY);
            interstitialCallbacks.put(location, callbacks);
        }
        return callbacks;
    }

    // Interstitial end

    // Rewarded start

    private Rewarded getRewarded(String location) {
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        Rewarded rewarded = rewardeds.get(location);
        // Built once per location with the shared rewardedListener and reused until clearReward
        // removes it.
        if (rewarded == null) {//懒加载
            rewarded = new Rewarded(location, rewardedListener, ChartboostATInitManager.MEDIATION);
            rewardeds.put(location, rewarded);
        }
        return rewarded;
    }

    /**
     * Registers the callback before caching so the load result can reach it; an empty location is
     * ignored.
     */
    public void loadReward(String location, RewardedCallback callback) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        Rewarded rewarded = getRewarded(location);
        if (rewarded != null) {
            addCallback(location, callback, rewardedCallbacks);
            rewarded.cache();
        }
    }

    /**
     * Takes no callback; events go to the callbacks registered by loadReward for this location.
     */
    public void showReward(String location) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        Rewarded rewarded = getRewarded(location);
        if (rewarded != null) {
            rewarded.show();
        }
    }

    /**
     * Like isInterstitialReady, this creates the rewarded object if absent.
     */
    public boolean isRewardReady(String location) {
        Rewarded rewarded = getRewarded(location);
        return rewarded != null && rewarded.isCached();
    }

    /**
     * Drops the rewarded object and just this one callback; other callbacks for the location
     * remain.
     */
    public void clearReward(String location, RewardedCallback callback) {
        removeAd(location, rewardeds);
        removeCallback(location, callback, rewardedCallbacks);
    }

    /**
     * Same rules as getInterstitialCallbacks: empty location gives an unstored empty list, and an
     * unknown location gets a stored empty list.
     */
    private List<RewardedCallback> getRewardedCallbacks(String location) {
        if (TextUtils.isEmpty(location)) {
            return new ArrayList<>();
        }
        List<RewardedCallback> callbacks = rewardedCallbacks.get(location);
        if (callbacks == null) {
            callbacks = new ArrayList<>(INITIAL_CAPACITY);
            rewardedCallbacks.put(location, callbacks);
        }
        return callbacks;
    }
    // Rewarded end


    private synchronized <AD> void removeAd(String location, Map<String, AD> ads) {
        // Returns early on an empty location or an empty map; otherwise removes that location's
        // entry.
        if (TextUtils.isEmpty(location) || ads == null || ads.size() == 0) {
            return;
        }

        ads.remove(location);
    }

    /**
     * Adds the callback at most once per location: contains uses equals, so registering the same
     * callback twice for one location leaves one entry. A null callback can be added once.
     */
    private static <CB> void addCallback(String location, CB callback, Map<String, List<CB>> callbackMap) {
        if (TextUtils.isEmpty(location)) {
            return;
        }
        if (callbackMap == null) {
            callbackMap = new ConcurrentHashMap<>();
        }
        List<CB> callbackList = callbackMap.get(location);
        if (callbackList == null) {
            callbackList = new ArrayList<>(INITIAL_CAPACITY);
        }
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
        // Putting the list back stores a list created just above; for an existing list it simply
        // replaces the entry with the same list.
        callbackMap.put(location, callbackList);
    }

    /**
     * A null callback, empty location or empty map returns at once. The list stays in the map even
     * after its last callback is removed.
     */
    private static <CB> void removeCallback(String location, CB callback, Map<String, List<CB>> callbackMap) {
        if (TextUtils.isEmpty(location) || callback == null || callbackMap == null || callbackMap.size() == 0) {
            return;
        }
        List<CB> callbackList = callbackMap.get(location);
        if (callbackList != null && callbackList.size() > 0) {
            callbackList.remove(callback);
        }
    }

    // Logging hook for interstitial callbacks; does nothing in this build.
    private static void logCallback() {
    }
}
