/*
 * Builds a ThirdAdReportInfo for a Kwai ad by copying its country, network and unit fields,
 * scaling its price into cpm, and deriving per-impression revenue plus a converted revenue value.
 */
package ad.kwai.report;

import android.util.Log;

import util.RevenueConverter;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;

import tp.ad.kwai.model.KwaiAdInfo;

public class KwaiReportFactory {

    /**
     * Delegates with an empty custom data string.
     */
    public static ThirdAdReportInfo createReportInfo(KwaiAdInfo adInfo, TpAdType type){
        return createReportInfo(adInfo,type,"");
    }
    public static ThirdAdReportInfo createReportInfo(KwaiAdInfo adInfo, TpAdType type, String customData){
        ThirdAdReportInfo reportInfo = new ThirdAdReportInfo(AdLibType.Kwai);
        // When adInfo is null, the report carries only the Kwai library type and all other fields
        // stay unset.
        if (adInfo != null) {

            reportInfo.countryCode = adInfo.country;
            reportInfo.networkName = adInfo.adNetwork;
            reportInfo.networkplacement = adInfo.adUnitId;
            reportInfo.adFormat = type.name();
            reportInfo.adUnitId = adInfo.adUnitId;

            double price = adInfo.price;
            double revenueRMB = KwaiSdkHelper.scale * price;
            reportInfo.cpm = revenueRMB;

            // The price is treated as a per-thousand figure, so a price of 2.0 gives a vl_revenue
            // of 0.002.
            reportInfo.vl_revenue = price / 1000.0;
            reportInfo.revenue = RevenueConverter.convert(reportInfo.vl_revenue);
            reportInfo.custom_data = customData;

            Log.d("ISAdReportInfo", "Create: info:["+reportInfo.adFormat+"]"+customData);
        }
        return reportInfo;
    }
}
