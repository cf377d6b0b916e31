/*
 * A vertical layout whose first child is a pull header hidden by a negative top margin and whose
 * second is a ScrollView. A downward drag while the content is at its top is intercepted and moves
 * the header by half the finger distance; releasing past the full header height switches to
 * refreshing and calls the listener, and stopRefresh hides the header again.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldarix.upsdk.R;

/**
 * 下拉刷新：第0个子View为头部（ups_include_pull_head），第1个为内容ScrollView
 */
public class PullScrollView extends LinearLayout {
    private View mHeader;
    private ScrollView mContent;
    private TextView mHintText;
    private View mArrow;
    /**
     * 0 until the first layout where the header has a height; onLayout then stores it once and
     * hides the header.
     */
    private int mHeaderHeight;
    private float mDownY;
    private boolean mRefreshing;
    private int mTouchSlop;
    private onRefreshListener mListener;

    public interface onRefreshListener {
        void refresh();
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = getChildAt(0);
        mContent = (ScrollView) getChildAt(1);
        mHintText = (TextView) findViewById(R.id.header_hint_text);
        mArrow = findViewById(R.id.header_arrow);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderHeight == 0 && mHeader.getHeight() > 0) {
            mHeaderHeight = mHeader.getHeight();
            setHeaderMargin(-mHeaderHeight);
        }
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHintText.setText(R.string.ups_hh_refresh_normal);
        mArrow.setRotation(0);
        setHeaderMargin(-mHeaderHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture only when not refreshing, the content is at its top and the finger
            // has moved down more than the touch slop; otherwise the ScrollView keeps it.
            return !mRefreshing && mContent.getScrollY() == 0 && ev.getY() - mDownY > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches are ignored until stopRefresh.
        if (mRefreshing) {
            return false;
        }
        // Half the drag minus the header height: with a 100 px header a 300 px drag gives 50, the
        // whole header plus 50 px, while 150 px gives -25.
        int top = (int) ((ev.getY() - mDownY) / 2) - mHeaderHeight;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            // The floor keeps an upward drag from lifting the header above its hidden position.
            setHeaderMargin(Math.max(top, -mHeaderHeight));
            mArrow.setRotation(top >= 0 ? 180 : 0);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Only a release at 0 or more starts a refresh; a cancel always resets.
            if (top >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                // 拉过头部高度：显示刷新中
                mRefreshing = true;
                setHeaderMargin(0);
                mHintText.setText(R.string.ups_hh_refresh_loading);
                if (mListener != null) {
                    mListener.refresh();
                }
            } else {
                stopRefresh();
            }
            return true;
        }
        return false;
    }

    private void setHeaderMargin(int top) {
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        params.topMargin = top;
        mHeader.setLayoutParams(params);
    }
}
