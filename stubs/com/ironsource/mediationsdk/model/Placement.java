// Stand-in for the ironSource LevelPlay SDK (not the real SDK): only the members this project calls.
package com.ironsource.mediationsdk.model;

public class Placement {
    public Placement(String placementName) {
    }
}
