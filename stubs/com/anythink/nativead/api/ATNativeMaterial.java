// Stand-in for the TopOn SDK (not the real SDK): only the members this project calls.
package com.anythink.nativead.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

/**
 * The material of a self-rendered native ad. The stand-in's test ads carry text and image URLs.
 */
public class ATNativeMaterial {
    public String title;
    public String descriptionText;
    public String callToActionText;
    public String iconImageUrl;
    public String mainImageUrl;
    public int mainImageWidth;
    public int mainImageHeight;
    public String adChoiceIconUrl;
    public String adFrom;
    public double starRating;
    public int appCommentNum;

    public String getTitle() { return title; }

    public String getDescriptionText() { return descriptionText; }

    public String getCallToActionText() { return callToActionText; }

    public String getIconImageUrl() { return iconImageUrl; }

    public String getMainImageUrl() { return mainImageUrl; }

    public int getMainImageWidth() { return mainImageWidth; }

    public int getMainImageHeight() { return mainImageHeight; }

    public String getAdChoiceIconUrl() { return adChoiceIconUrl; }

    public String getAdFrom() { return adFrom; }

    public double getStarRating() { return starRating; }

    public int getAppCommentNum() { return appCommentNum; }

    public View getAdIconView() { return null; }

    public View getAdMediaView(ViewGroup parent) { return null; }

    public Bitmap getAdLogo() { return null; }
}
