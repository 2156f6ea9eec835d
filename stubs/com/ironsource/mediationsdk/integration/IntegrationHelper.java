// Stand-in for the ironSource LevelPlay SDK (not the real SDK): only the members this project calls.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.i("IntegrationHelper", "validate integration");
    }
}
