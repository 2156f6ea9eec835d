package t.sdk.api;

import java.util.ArrayList;

import t.sdk.tp.logic.model.AdGroupInfo;

/**
 * One ad key of the config: its price tiers.
 */
public class RemoteInfo {
    public ArrayList<AdGroupInfo> adGroupKeys = new ArrayList<>();
}
