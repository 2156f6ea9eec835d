package com.anythink.network.chartboost;

import com.chartboost.sdk.Mediation;

/**
 * How this adapter names itself to Chartboost on every ad it creates.
 */
public class ChartboostATInitManager {
    public static final Mediation MEDIATION = new Mediation("TopOn", "1.0", "1.0");
}
