// Stand-in for the TopOn SDK internals (not the real SDK): only the members this project calls.
package com.anythink.core.common.entity;

import android.content.Context;

import com.anythink.core.common.listener.AdEventListener;

import java.util.Map;

public class AdRequestParams {
    private Context context;
    public AdEventListener eventListener;
    public int requestMode;
    public Map<String, Object> localExtras;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
