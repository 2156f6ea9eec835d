/*
 * Pixel and system-bar helpers. dp turns density-independent pixels into rounded pixels, the bar
 * heights read Android's own dimension resources, and removeFromParent detaches a view from its
 * parent.
 */
package t.sdk.tp.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    public static int dp(Context context, int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 50 dp at density 2.625 is
        // 131.25, which becomes 131.75 and then 131.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp(context, dp);
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int navigationBarHeight(Context context) {
        return getNavigationBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static void removeFromParent(View view) {
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // 0 when the system has no such dimension.
    private static int systemDimen(Context context, String name) {
        // Looks the name up among the platform's own dimens in the android package, where
        // getIdentifier returns 0 when it finds nothing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
