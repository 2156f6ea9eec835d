// Stand-in for the Chartboost SDK (not the real SDK): only the members this project calls.
package com.chartboost.sdk;

public class Mediation {
    private final String name;
    private final String libraryVersion;
    private final String adapterVersion;

    public Mediation(String name, String libraryVersion, String adapterVersion) {
        this.name = name;
        this.libraryVersion = libraryVersion;
        this.adapterVersion = adapterVersion;
    }

    @Override
    public String toString() {
        return name + " " + libraryVersion + "/" + adapterVersion;
    }
}
