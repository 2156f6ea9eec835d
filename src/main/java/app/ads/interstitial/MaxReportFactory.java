/*
 * Builds a ThirdAdReportInfo for a MAX ad, copying the network, placement, format, ad unit and
 * revenue fields. A null ad yields an info with only its library type set.
 */
package app.ads.interstitial;

import android.util.Log;

import com.applovin.mediation.MaxAd;

import util.RevenueConverter;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.max.MaxMgr;
import t.sdk.tp.logic.model.AdLibType;

public class MaxReportFactory {
    public static ThirdAdReportInfo createInfo(MaxAd ad) {
        // Uses empty custom data.
        return createInfo(ad, "");
    }

    public static ThirdAdReportInfo createInfo(MaxAd ad, String customData) {
        ThirdAdReportInfo info = new ThirdAdReportInfo(AdLibType.Max);
        if (ad != null) {
            info.countryCode = MaxMgr.GetCountry();
            info.networkName = ad.getNetworkName();
            info.networkplacement = ad.getNetworkPlacement();
            info.adFormat = ad.getFormat().getLabel();
            info.adUnitId = ad.getAdUnitId();
            // Revenue is scaled by MaxMgr.Discount. cpm is that scaled value times 1000, so 0.0005
            // with a discount of 1 gives a cpm of 0.5.
            info.vl_revenue = ad.getRevenue() * MaxMgr.Discount;
            info.revenue = RevenueConverter.convert(info.vl_revenue);
            info.custom_data = customData;
            info.cpm = info.vl_revenue * 1000;
            Log.d("MaxAdReportInfo", "Create: info:[" + info.adFormat + "]" + customData);
        }
        return info;
    }
}
