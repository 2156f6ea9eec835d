/*
 * Starts ad setup once per process through a shared singleton. The first init call sets up the
 * TpSDK data manager, stores the user id and loads the channel's ad config. When that load reports
 * back, ad logic is set up and a background task tells the listener the result. Later calls report
 * true at once.
 */
package ad.logic;

import android.content.Context;

import com.blankj.utilcode.util.ThreadUtils;

import ad.manager.AdManager;

import config.AdConfig;

import t.sdk.tp.ad.InitListener;
import t.sdk.tp.helper.TpSDKDataMgr;

public class AdInitManager {
    private static final AdInitManager instance = new AdInitManager();
    private boolean started;

    public static AdInitManager getInstance(){
        return instance;
    }

    public String userId;
    public void init(Context context, InitListener listener,String channelId, String uid) {
        if (started){
            if (listener != null){
                listener.OnInited(true);
            }
            return;
        }
        started = true;
        TpSDKDataMgr.GetSingleton().Init();
        userId = uid;

        AdConfig.getLoader().load(succ -> {
            AdLogicManager.getInstance().init(context);
            ThreadUtils.executeByCached(new InitTask(this,listener,succ));
        },channelId);
    }

    public void logMessage(String customMapJson) {
        AdManager.initCustomMap(customMapJson);
    }
}
