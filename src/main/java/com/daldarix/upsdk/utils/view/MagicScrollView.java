/*
 * A ScrollView that, on every scroll change, starts each registered MagicTextView whose stored
 * position has come within the window height of the scroll position.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.daldarix.upsdk.UpsMainActivity;
import com.daldarix.upsdk.UpsZhuanActivity;

import java.util.ArrayList;

/**
 * 滚动到可见高度内时让MagicTextView开始计数
 */
public class MagicScrollView extends ScrollView {
    private ArrayList<MagicTextView> mListeners = new ArrayList<MagicTextView>();

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void AddListener(MagicTextView view) {
        if (!mListeners.contains(view)) {
            mListeners.add(view);
        }
    }

    /**
     * what为1时检查计数器，scrollY为当前滚动位置
     */
    public void sendScroll(int what, int scrollY) {
        if (what != 1) {
            return;
        }
        // Uses UpsZhuanActivity.mWinheight when the context is that activity, otherwise
        // UpsMainActivity.mWinheight.
        int winHeight = getContext() instanceof UpsZhuanActivity ? UpsZhuanActivity.mWinheight
                : UpsMainActivity.mWinheight;
        for (MagicTextView view : mListeners) {
            // With locHeight 1500 and window height 1200, a view starts once scrollY passes 300;
            // isStarted keeps it from restarting on later scrolls.
            if (!view.isStarted() && view.getLocHeight() - scrollY < winHeight) {
                view.start();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        sendScroll(1, t);
    }
}
