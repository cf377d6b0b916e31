/*
 * Draws a rounded button that is either plain (state 0) or a progress bar with the filled part in
 * the main color. Text, state, progress and radius are set from outside, and each setter
 * invalidates so onDraw repaints; colors and radius come from styled attributes with built-in
 * defaults.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.daldarix.upsdk.R;

/**
 * 下载按钮：状态0为普通按钮，状态1显示下载进度
 */
public class DownloadProgress extends View {
    private float mRadius;
    private int mBgColor;
    private int mBgSecondColor;
    private int mTextColor;
    private int mTextCoverColor;
    /**
     * 0 means a plain button; every other value is drawn as progress.
     */
    private int mState;
    /**
     * Percent in 0..100; onDraw turns it into a share of the width.
     */
    private float mProgress;
    private String mCurrentText = "";
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ups_download_progress);
        mRadius = a.getDimension(R.styleable.ups_download_progress_ups_dpbtn_radius, 0);
        mBgColor = a.getColor(R.styleable.ups_download_progress_ups_dpbtn_backgroud_color, 0xFF3385FF);
        mBgSecondColor = a.getColor(R.styleable.ups_download_progress_ups_dpbtn_bg_second_color, 0xFFD6E4F5);
        mTextColor = a.getColor(R.styleable.ups_download_progress_ups_dpbtn_text_color, 0xFF3385FF);
        mTextCoverColor = a.getColor(R.styleable.ups_download_progress_ups_dpbtn_text_covercolor, 0xFFFFFFFF);
        a.recycle();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentText(String text) {
        mCurrentText = text;
        invalidate();
    }

    public void setState(int state) {
        mState = state;
        invalidate();
    }

    public void setProgressText(String text, float percent) {
        mProgress = percent;
        // The label gets the whole-number percent while the bar keeps the fraction: text "Done "
        // with 42.7 shows "Done 42%" but fills 42.7% of the width.
        mCurrentText = text + (int) percent + "%";
        invalidate();
    }

    public void setButtonRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        // ascent is negative, so subtracting half of descent+ascent moves the baseline down to
        // center the glyphs; with ascent -15 and descent 4 on a 40 px view the baseline is 20 +
        // 5.5 = 25.5.
        float textY = getHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        if (mState == 0) {
            mPaint.setColor(mBgColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            mPaint.setColor(mTextCoverColor);
            canvas.drawText(mCurrentText, getWidth() / 2, textY, mPaint);
            return;
        }
        // 底色和未完成部分的文字
        mPaint.setColor(mBgSecondColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        mPaint.setColor(mTextColor);
        canvas.drawText(mCurrentText, getWidth() / 2, textY, mPaint);
        // 已完成部分：进度色上用覆盖色写字
        canvas.save();
        // Only the filled part is repainted in the main color with the cover text color, between
        // save and restore so the clip ends there; at width 200 and progress 25 it stops at x 50,
        // so a letter crossing that edge shows two colors.
        canvas.clipRect(0, 0, getWidth() * mProgress / 100, getHeight());
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        mPaint.setColor(mTextCoverColor);
        canvas.drawText(mCurrentText, getWidth() / 2, textY, mPaint);
        canvas.restore();
    }
}
