// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.core.api;

import standin.TestAds;

public class ATAdInfo {
    public static final int TEST_NETWORK_FIRM_ID = 66;
    private final String placementId;
    private final String format;
    private final double revenue;
    private final String showId;

    public ATAdInfo(String placementId, String format, double revenue) {
        this.placementId = placementId;
        this.format = format;
        this.revenue = revenue;
        this.showId = placementId + "_" + System.nanoTime();
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getTopOnAdFormat() {
        return format;
    }

    /**
     * Gives the TopOn placement id, not the network's own one as in the SDK.
     */
    public String getNetworkPlacementId() {
        return placementId;
    }

    /**
     * Fixed here; the SDK gives the filling network's id.
     */
    public int getNetworkFirmId() {
        return TEST_NETWORK_FIRM_ID;
    }

    public String getCountry() {
        return TestAds.COUNTRY;
    }

    public double getPublisherRevenue() {
        return revenue;
    }

    public double getEcpm() {
        return revenue * 1000;
    }

    public String getRewardUserCustomData() {
        return null;
    }

    public String getShowId() {
        return showId;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + placementId + ", " + format + ", " + revenue + "}";
    }
}
