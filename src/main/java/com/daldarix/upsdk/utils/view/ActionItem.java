/*
 * Holds a title, a link and an icon for one item, built from direct values or resource ids.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 快速项目
 *
 */
public class ActionItem {
    public ActionItem(Drawable drawable, String mTitle, String mUrl) {
        this.mDrawable = drawable;
        this.mTitle = mTitle;
        this.mUrl = mUrl;
    }

    /**
     * This constructor leaves mUrl null.
     */
    public ActionItem(Context context, int titleId, int drawableId) {
        // The title text is cast straight to String.
        mTitle = (String) context.getResources().getText(titleId);
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, String title, String url, int drawableId) {
        mTitle = title;
        mUrl = url;
        mDrawable = context.getResources().getDrawable(drawableId);
    }

    public String mTitle;
    public String mUrl;
    public Drawable mDrawable;
}
