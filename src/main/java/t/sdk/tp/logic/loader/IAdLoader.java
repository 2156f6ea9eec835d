/*
 * Contract for one loader: load for a placement into a parent layout, show, close, and report
 * whether it is loaded or showing.
 */
package t.sdk.tp.logic.loader;

import android.app.Activity;
import android.view.ViewGroup;

public interface IAdLoader {
    void Load(Activity activity, String placement, ViewGroup parentLayout);

    void Show(Activity activity, ViewGroup parentLayout);

    void Close(Activity activity);

    boolean isLoaded();

    boolean IsAdShowing();
}
