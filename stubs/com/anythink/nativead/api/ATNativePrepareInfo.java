// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a self-rendered native ad that the SDK tracks: clicks on the click views, the close
 * view closing the ad.
 */
public class ATNativePrepareInfo {
    private View closeView;
    private List<View> clickViewList = new ArrayList<>();

    public void setTitleView(View view) {
    }

    public void setDescView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setMainImageView(View view) {
    }

    public void setCtaView(View view) {
    }

    public void setAdLogoView(View view) {
    }

    public void setAdFromView(View view) {
    }

    public void setChoiceViewLayoutParams(FrameLayout.LayoutParams params) {
    }

    public void setCloseView(View view) {
        closeView = view;
    }

    public View getCloseView() {
        return closeView;
    }

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }
}
