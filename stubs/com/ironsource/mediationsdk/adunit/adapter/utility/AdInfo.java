// Stand-in for the ironSource LevelPlay SDK (not the real SDK): only the members this project calls.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import standin.TestAds;

public class AdInfo {
    private final String instanceId;
    private final String adUnit;
    private final double revenue;

    public AdInfo(String instanceId, String adUnit, double revenue) {
        this.instanceId = instanceId;
        this.adUnit = adUnit;
        this.revenue = revenue;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public Double getRevenue() {
        return revenue;
    }

    /**
     * Fixed here, while LevelPlay reports the serving network and the user's country.
     */
    public String getAdNetwork() {
        return TestAds.NETWORK;
    }

    public String getCountry() {
        return TestAds.COUNTRY;
    }

    @Override
    public String toString() {
        return "AdInfo{" + instanceId + ", " + adUnit + ", " + revenue + "}";
    }
}
