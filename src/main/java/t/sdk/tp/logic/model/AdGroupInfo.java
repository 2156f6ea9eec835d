package t.sdk.tp.logic.model;

import java.util.ArrayList;

/**
 * One price tier of an ad key and the ad keys that load in it.
 */
public class AdGroupInfo {
    public String id;
    public double price;
    public ArrayList<AdKeyInfo> adInfos;
}
