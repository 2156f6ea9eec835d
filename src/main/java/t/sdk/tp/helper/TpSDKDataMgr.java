package t.sdk.tp.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * Keeps how many ads of each type were shown, in SharedPreferences.
 */
public class TpSDKDataMgr {
    public static final String PREFS_NAME = "tp_sdk_data";
    private static final TpSDKDataMgr instance = new TpSDKDataMgr();
    private SharedPreferences prefs;

    public static TpSDKDataMgr GetSingleton() {
        return instance;
    }

    public void Init() {
        prefs = Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Counted under "show_cnt_" and the type name.
     */
    public static void AddAdShowCnt(String type) {
        if (instance.prefs == null) {
            instance.Init();
        }
        String key = "show_cnt_" + type;
        instance.prefs.edit().putInt(key, instance.prefs.getInt(key, 0) + 1).apply();
    }
}
