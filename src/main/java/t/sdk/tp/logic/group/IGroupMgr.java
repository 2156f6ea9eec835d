/*
 * Contract for one ad group: load with a placement and a price, show into a view, close, query its
 * state, set the app listener and return the loaded AdGroup.
 */
package t.sdk.tp.logic.group;

import android.app.Activity;
import android.view.ViewGroup;

import app.ad.group.AdGroup;
import t.sdk.api.ITpAdListener;

public interface IGroupMgr {
    void Load(Activity context, ViewGroup view, String placement, double price);

    void Show(Activity context, ViewGroup view);

    void Close(Activity context);

    boolean isLoaded();

    boolean isAdShowing();

    void SetListener(ITpAdListener listener);

    AdGroup GetLoadedMVP();
}
