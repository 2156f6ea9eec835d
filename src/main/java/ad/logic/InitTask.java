package ad.logic;

import com.blankj.utilcode.util.ThreadUtils;

import ad.manager.AdManager;

import util.AdLog;

import t.sdk.tp.ad.InitListener;

/**
 * Waits in the background for AdManager, then reports the config-load result.
 */
class InitTask extends ThreadUtils.SimpleTask<Boolean> {
    final  AdInitManager manager;
    final InitListener listener;
    final boolean success;
    InitTask(AdInitManager manager,InitListener listener,boolean success){
        this.manager = manager;
        this.listener = listener;
        this.success = success;
    }
    @Override
    public Boolean doInBackground() throws Throwable {
        // 轮询等待，直到 AdManager.isInitFinished() 返回 true. A failed config load starts no
        // network, so AdManager never completes and there is nothing to wait for.
        while (success && !AdManager.isInitFinished()){
            Thread.sleep(1);
        }
        return true;
    }

    @Override
    public void onSuccess(Boolean result) {
        if (listener != null){
            listener.OnInited(success);
        }
        AdLog.log("Ad Init Finish");
    }
}
