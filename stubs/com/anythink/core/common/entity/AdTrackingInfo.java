// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common.entity;

public class AdTrackingInfo {
    public String placementId;
    public String scenario;
}
