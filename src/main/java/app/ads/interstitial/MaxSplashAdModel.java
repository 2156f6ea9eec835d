/*
 * Puts AppLovin MAX app-open ads behind the iAdModel interface, with one AppOpenSlot per ad key in
 * a shared singleton map. LoadAD and ShowAD check that MaxMgr has initialised and check the slot's
 * state, then hand the work to the slot. The slot creates its MaxAppOpenAd lazily on the UI thread
 * and loads it. The slot's MaxAdListener updates the loading, loaded and closed flags and passes
 * load, click, impression and close events to its IAdListeners, building report info with
 * MaxReportFactory. When the ad is hidden, the slot destroys its ad, so the next LoadAD builds a
 * new MaxAppOpenAd.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ad.manager.AdManager;
import util.AdLog;
import t.sdk.api.ThirdAdReportInfo;
import t.sdk.tp.ad.IAdListener;
import t.sdk.tp.ad.iAdModel;
import t.sdk.tp.ad.max.MaxMgr;

/**
 * Singleton that keeps one AppOpenSlot per ad key; every caller shares the same slot map.
 */
public class MaxSplashAdModel implements iAdModel {
	private static final MaxSplashAdModel instance = new MaxSplashAdModel();
	public static MaxSplashAdModel getInstance()
	{
		return instance;
	}
	/**
	 * Slots are keyed by ad key, added on the first LoadAD for that key and never removed.
	 * destroy() only resets a slot's state.
	 */
	private Map<String, AppOpenSlot> slots = new HashMap<>();

	@Override
	public boolean IsADLoading(String adKey, String tag) {
		AppOpenSlot slot = getSlot( adKey);
		return slot != null && slot.loading;
	}

	@Override
	public boolean IsAdLoaded(String adKey, String tag) {
		// Before MAX initialises, this reports not loaded whatever the slot holds.
		if( !MaxMgr.hasInited())
			return false;
		AppOpenSlot slot = getSlot( adKey);
		return slot != null && slot.isReady();
	}

	@Override
	public boolean IsAdShowing(String adKey, String tag) {
		AppOpenSlot slot = getSlot( adKey);
		return slot != null && slot.showing;
	}

	@Override
	public void LoadAD(Activity activity, String adKey, String tag, String  parameter, ViewGroup adPlaceholder, IAdListener  adListener) {
		// If MAX has not initialised, the listener fails at once and no slot is created.
		if( !MaxMgr.hasInited()){
			AdLog.debug("MaxSplashAD","RequireSplash: ");
			if( adListener != null){
				adListener.OnAdFail( adKey,"Max Not Inited" );
			}
			return;
		}

		// A ready or in-flight ad makes this return silently, without notifying the caller's
		// listener.
		if( IsAdLoaded(adKey, tag))
			return;
		if(  IsADLoading(adKey, tag))
			return;

		AppOpenSlot  slot = getSlot( adKey);
		// Only the listener passed when the slot is created is registered. Later LoadAD calls for
		// the same key do not add theirs.
		if( slot == null ) {
			slot = new AppOpenSlot( adKey, adListener);
			slots.put(adKey, slot);
		}
		slot.load(  parameter);
	}

	@Override
	public void ShowAD(Activity activity, String adKey,String tag, ViewGroup adPlaceholder) {
		// Only logs here; the IsAdLoaded check below then returns false, so nothing is shown.
		if( !MaxMgr.hasInited()){
			AdLog.debug("MaxSplashAD","RequireRewardVideo: ");
		}
		if( !IsAdLoaded(adKey, tag))
			return;

		AppOpenSlot slot = getSlot( adKey);
		if( slot != null)
			slot.show();
	}

	@Override
	public void CloseAD(String adKey, String tag) {

	}

	/**
	 * Returns null for unknown keys, and every caller in this class checks for it.
	 */
	public AppOpenSlot getSlot(String strId){
		if( slots.containsKey(strId))
			return slots.get(strId);

		return null;
	}
	public class AppOpenSlot {
		String key;
		boolean closed = false;
		public boolean showing;
		boolean loading = false;
		public boolean loaded = false;

		private List<IAdListener> listeners;
		public MaxAppOpenAd appOpenAd = null;

		/**
		 * No other code in this class adds listeners, so the list holds at most this constructor's
		 * listener.
		 */
		public AppOpenSlot(String strId, IAdListener adListener){
			this.key = strId;
			if( listeners == null)
				listeners = new ArrayList<>();
			if( adListener != null && !listeners.contains( adListener))
				listeners.add( adListener);
		}
		/**
		 * SDK exceptions are swallowed and read as not ready.
		 */
		boolean isReady() {
			boolean res = false;
			try {
				res = appOpenAd != null && appOpenAd.isReady();
			} catch (Exception ignored) {
			}
			return res;
		}
		/**
		 * Clearing closed lets the next onAdHidden be handled; showing goes back to false only in
		 * destroy.
		 */
		public void show() {
			if( isReady()){
				closed = false;
				showing = true;
				appOpenAd.showAd();
			}
		}
		public void load( String parameter){
			AdLog.debug("MaxSplashAD","Load() called with: key = [" + key + "], customDataJson = [" + parameter + "]");
			if( isReady())
				return;
			if( loading)
				return;
			// loading is set before the UI-thread post, so a second load before the post runs
			// returns early instead of loading twice.
			loading = true;
			loaded = false;
			AdManager.runOnUi( () -> {
				// The ad object is created once and reused for reloads until destroy nulls it, and
				// the MAX listener is attached only at creation.
				if( appOpenAd == null) {
					appOpenAd = new MaxAppOpenAd( key, MaxMgr.inst);
					appOpenAd.setListener( adListener);
				}

				for( IAdListener l: listeners){
					l.OnAdGroupLoadStart( key);
				}
				appOpenAd.loadAd();
			});
		}
		void destroy(){
			if( appOpenAd != null){
				appOpenAd.destroy();
				appOpenAd = null;
			}
			showing = false;
			loaded = false;
			loading = false;
		}

		MaxAdListener adListener = new MaxAdListener() {
			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				AdLog.debug("MaxSplashAD","onSplashADAdFailed() called with: adError = [" + error + "]");
				AdLog.info(String.format("onSplashADLoadFailure:%s, error:%s, platform[%s]:%s"
						, key
						, error.getMessage()
						,error.getMediatedNetworkErrorCode()
						,error.getMediatedNetworkErrorMessage() ));
				// Clearing loading lets a later LoadAD retry; loaded stays false.
				loading = false;
				for( IAdListener l : listeners){
					l.OnAdFail(key, error.getMessage());
				}
			}

			@Override
			public void onAdClicked(MaxAd ad) {
				AdLog.info("onSplashADClicked:" + key);
				for( IAdListener l : listeners){
					l.OnAdClick(key, MaxReportFactory.createInfo(ad));
				}
			}

			@Override
			public void onAdLoaded(MaxAd ad) {
				AdLog.debug("MaxSplashAD","onSplashADAdLoaded() called");
				loading = false;
				loaded = true;

				AdLog.info("onSplashADLoadSuccess:" + key );
				for( IAdListener l : listeners){
					l.OnAdLoad(key, MaxReportFactory.createInfo(ad));
				}
			}
			@Override
			public void onAdDisplayed(MaxAd ad) {
				closed = false;
				ThirdAdReportInfo info = MaxReportFactory.createInfo( ad);
				AdLog.debug("MaxSplashAD","onSplashADAdPlayStart: " + info);

				AdLog.info("onSplashADStarted:" + key +"\nAdInfo:" + info);
				for( IAdListener l : listeners){
					l.OnAdImpression(key, info);
				}
			}
			@Override
			public void onAdHidden(MaxAd ad) {
				// This guard makes repeated hide callbacks report a close only once.
				if( closed){
					AdLog.info("onSplashADClosed:" + key + " is Already Closed!" );
					return;
				}
				closed = true;
				AdLog.info("onSplashADClosed:" + key + " isRewarded:" + true );
				// destroy runs before listeners hear OnAdClose, so inside that callback IsAdLoaded
				// is false and a reload starts from a new ad.
				destroy();
				for( IAdListener l : listeners){
					l.OnAdClose(key, MaxReportFactory.createInfo(ad), true);
				}
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {

			}
		};
	}

}
