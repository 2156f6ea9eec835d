/*
 * Turns the SDK's ATAdInfo into a ThirdAdReportInfo tagged as TopOn; a null info returns a report
 * with only the library type set.
 */
package app.ad.mrec;

import com.anythink.core.api.ATAdInfo;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.logic.model.AdLibType;

import util.RevenueConverter;

public class TopOnReportConverter {


    public static ThirdAdReportInfo toReportInfo(ATAdInfo adInfo) {
        ThirdAdReportInfo ret = new ThirdAdReportInfo(AdLibType.TopOn);
        if (adInfo != null) {
            ret.countryCode = adInfo.getCountry();
            ret.network_firm_id = adInfo.getNetworkFirmId(); //广告来源
            ret.networkplacement = adInfo.getNetworkPlacementId(); //广告来源广告位id
            ret.adFormat = adInfo.getTopOnAdFormat(); //广告形式(interstitial、 native、rewardvideo 、banner 、splash)
            ret.adUnitId = adInfo.getTopOnPlacementId(); //TopOn广告位id，top上报参数placementid
            // Revenue and cpm are all scaled by TopOnHelper.discount; revenue goes through
            // RevenueConverter, while vl_revenue keeps the raw scaled double.
            ret.revenue = RevenueConverter.convert(adInfo.getPublisherRevenue()*TopOnHelper.discount);
            ret.vl_revenue = adInfo.getPublisherRevenue()*TopOnHelper.discount;
            // The cpm uses the same discount factor as revenue.
            ret.cpm = adInfo.getEcpm() * TopOnHelper.discount;
            // Ads with no reward custom data report their show id instead.
            if(RevenueConverter.isEmpty(adInfo.getRewardUserCustomData())){
                ret.custom_data=adInfo.getShowId();
            }else{
                ret.custom_data = adInfo.getRewardUserCustomData();//相同用户在同一个广告位观看激励视频上报唯一id;非激励视频上报：ATAdInfo.showid相同广告展示唯一id
            }
        }
        return ret;
    }
}
