// Stand-in for the security SDK's root check (not the real SDK): only the members this project calls.
package t.securit.api;

import android.app.Activity;

import java.io.File;

public class SecuritApi {
    public static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    public interface Callback {
        void OnResult(boolean banned);
    }

    /** Calls back true when a su binary is on the device. */
    public static void CheckRootOrScript(Activity activity, Callback callback, String configJson) {
        boolean rooted = false;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                rooted = true;
                break;
            }
        }
        callback.OnResult(rooted);
    }
}
