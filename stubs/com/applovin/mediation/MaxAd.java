// Stand-in for the AppLovin MAX SDK (not the real SDK): only the members this project calls.
package com.applovin.mediation;

import standin.TestAds;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;

    public MaxAd(String adUnitId, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return TestAds.NETWORK;
    }

    /**
     * The ad unit id here, not the mediated network's placement as in MAX.
     */
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + ", " + format.getLabel() + ", " + revenue + "}";
    }
}
