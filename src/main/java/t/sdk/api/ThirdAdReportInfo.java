package t.sdk.api;

import t.sdk.tp.logic.model.AdLibType;

/**
 * What one ad network reports for one ad; it reaches the app's listener as JSON.
 */
public class ThirdAdReportInfo {
    // The mediating library's name, such as "Max" or "TopOn".
    public String mediation;
    public String networkName;
    public int network_firm_id;
    public String networkplacement;
    public String adFormat;
    public String adUnitId;
    public String countryCode;
    // Revenue of this impression as plain decimal text, and as the number it was made from.
    public String revenue;
    public double vl_revenue;
    public double cpm;
    public String custom_data;

    public ThirdAdReportInfo(AdLibType lib) {
        mediation = lib.name();
    }
}
