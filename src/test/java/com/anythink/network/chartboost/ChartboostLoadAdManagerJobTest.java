/*
 * Checks that ChartboostLoadAdManager routes Chartboost callbacks by location. Each location keeps
 * its own callbacks, a show's events reach only the callbacks of that location, and clearing one
 * callback leaves the others in place. TestAds plays the viewer, clicking, rewarding and closing
 * by location.
 */
package com.anythink.network.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.TestAds;
import testing.AdTestBase;

public class ChartboostLoadAdManagerJobTest extends AdTestBase {
    /**
     * Both tests here share this singleton, so each test uses locations of its own.
     */
    private final ChartboostLoadAdManager manager = ChartboostLoadAdManager.getInstance();

    /**
     * One recorder implements both callback interfaces, so it serves interstitial and rewarded
     * locations alike; each logged event carries the ad's location.
     */
    static class Heard implements InterstitialCallback, RewardedCallback {
        final List<String> events = new ArrayList<>();

        /**
         * A CacheEvent that comes with an error counts as a failed load, so this one method
         * records both outcomes.
         */
        public void onAdLoaded(CacheEvent e, CacheError error) { events.add((error == null ? "loaded " : "failed ") + e.getAd().getLocation()); }

        /**
         * Show requests and impression records are not logged, so the expected lists leave them
         * out.
         */
        public void onAdRequestedToShow(ShowEvent e) { }

        public void onAdShown(ShowEvent e, ShowError error) { events.add("shown " + e.getAd().getLocation()); }

        public void onAdClicked(ClickEvent e, ClickError error) { events.add("clicked " + e.getAd().getLocation()); }

        public void onImpressionRecorded(ImpressionEvent e) { }

        public void onAdDismiss(DismissEvent e) { events.add("dismissed " + e.getAd().getLocation()); }

        public void onRewardEarned(RewardEvent e) { events.add("rewarded " + e.getAd().getLocation()); }
    }

    @Test
    public void eachLocationsEventsReachOnlyThatLocationsCallbacks() {
        Heard a = new Heard();
        Heard b = new Heard();
        manager.loadInterstitial("locA", a);
        manager.loadInterstitial("locB", b);
        // Both locations must be ready before the show, so locB's load event is already in place
        // when its list is compared.
        idleUntil(() -> manager.isInterstitialReady("locA") && manager.isInterstitialReady("locB"));

        manager.showInterstitial("locA", a);
        TestAds.click("locA");
        TestAds.close("locA");
        assertEquals(List.of("loaded locA", "shown locA", "clicked locA", "dismissed locA"), a.events);
        assertEquals(List.of("loaded locB"), b.events);
        // A shown interstitial is expected to be used up and not ready again until a new load.
        assertFalse(manager.isInterstitialReady("locA"));

        Heard r = new Heard();
        manager.loadReward("locR", r);
        idleUntil(() -> manager.isRewardReady("locR"));
        // This show takes no callback, so its events go to the callback registered by loadReward.
        manager.showReward("locR");
        TestAds.reward("locR");
        TestAds.close("locR");
        assertEquals(List.of("loaded locR", "shown locR", "rewarded locR", "dismissed locR"), r.events);
    }

    @Test
    public void clearingOneCallbackLeavesTheOthersOfItsLocation() {
        Heard first = new Heard();
        Heard second = new Heard();
        manager.loadInterstitial("shared", first);
        manager.loadInterstitial("shared", second);
        // The result of each of the two loads goes to every callback of the location, so each
        // recorder ends with two load events; that is why the wait is for a size of 2.
        idleUntil(() -> second.events.size() == 2);
        manager.clearInterstitial("shared", first);
        // No new load registers anything: the show's result goes to the callbacks left.
        manager.showInterstitial("shared", second);
        // The show event comes right after the two load events, while first keeps only those two
        // because it was cleared before the show.
        assertEquals("shown shared", second.events.get(2));
        assertEquals(2, first.events.size());
    }
}
