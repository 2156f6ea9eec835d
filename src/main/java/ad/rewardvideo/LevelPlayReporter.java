/*
 * Converts a LevelPlay AdInfo into a ThirdAdReportInfo tagged as LevelPlay, copying country,
 * network, ad unit, instance and format fields and deriving revenue and cpm. The two-argument
 * overload forwards with an empty custom-data string.
 */
package ad.rewardvideo;

import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import util.RevenueConverter;

import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.logic.model.AdLibType;
import t.sdk.tp.logic.model.TpAdType;

public class LevelPlayReporter {

	static public ThirdAdReportInfo 	toReportInfo(AdInfo info, TpAdType adType){
		return toReportInfo( info, adType, "");
	}
	static public ThirdAdReportInfo 	toReportInfo( AdInfo info, TpAdType adType, String extData){
		ThirdAdReportInfo reportInfo = new ThirdAdReportInfo( AdLibType.LevelPlay);
		
		// With no AdInfo the report carries only the library type the constructor sets.
		if( info == null)
			return reportInfo;

		reportInfo.countryCode		= info.getCountry();
		reportInfo.networkName  	= info.getAdNetwork();
		reportInfo.networkplacement = info.getAdUnit();

		reportInfo.adFormat			= adType.name();

		reportInfo.adUnitId 	= info.getInstanceId();
		// Raw revenue is scaled by IronSourceHelper.discount and kept in vl_revenue, and that
		// discounted value is what RevenueConverter converts.
		reportInfo.revenue          = RevenueConverter.convert( reportInfo.vl_revenue = info.getRevenue()*IronSourceHelper.discount);
		reportInfo.custom_data		= extData;
		
		// cpm is the discounted per-impression revenue times 1000, e.g. 0.002 gives 2.
		reportInfo.cpm = reportInfo.vl_revenue * 1000;
	
		Log.d("ISAdReportInfo", "Create: info:[" + reportInfo.adFormat + "]" + extData );
		return reportInfo;
	}

}
