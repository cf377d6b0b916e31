/*
 * A TextView that shows a value with two decimals and, once started, counts up from 0.00 to it in
 * 20 steps 50 ms apart.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字滚动的TextView：开始后从0数到设置的值
 */
public class MagicTextView extends TextView {
    private static final int STEPS = 20;
    private static final int STEP_DELAY = 50;
    private double mValue;
    private int mLocHeight;
    private int mStep;
    private boolean mStarted;
    private Handler mHandler = new Handler();
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            mStep++;
            // The last step shows mValue exactly rather than a scaled value; at step 10 of 20 a
            // value of 8 shows 4.00.
            setText(format(mStep >= STEPS ? mValue : mValue * mStep / STEPS));
            if (mStep < STEPS) {
                mHandler.postDelayed(this, STEP_DELAY);
            }
        }
    };

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(double value) {
        // Cancelling a running count and clearing mStarted lets the scroll view start the count
        // again for the new value.
        mHandler.removeCallbacks(mCounter);
        mValue = value;
        mStarted = false;
        setText(format(value));
    }

    /** 在窗口中的纵向位置 */
    public void setLocHeight(int locHeight) {
        mLocHeight = locHeight;
    }

    int getLocHeight() {
        return mLocHeight;
    }

    boolean isStarted() {
        return mStarted;
    }

    void start() {
        mStarted = true;
        mStep = 0;
        setText(format(0));
        mHandler.postDelayed(mCounter, STEP_DELAY);
    }

    private static String format(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }
}
