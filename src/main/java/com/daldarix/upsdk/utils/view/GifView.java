/*
 * Plays the GIF resource named by the gif attribute through android.graphics.Movie, sized to the
 * movie and centered in the view. onDraw sets the movie time from elapsed uptime and, unless
 * paused, asks for the next frame, so the animation runs for as long as the view keeps drawing.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.daldarix.upsdk.R;

/**
 * 播放gif资源的View（浏览器加载图）
 */
public class GifView extends View {
    private static final int DEFAULT_DURATION = 1000;
    private Movie mMovie;
    private boolean mPaused;
    private long mMovieStart;

    public GifView(Context context, AttributeSet attrs) {
        // Going through the gifViewStyle theme attribute lets a theme supply defaults.
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie只能在软件层上绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr,
                R.style.Widget_GifView);
        int gifId = a.getResourceId(R.styleable.GifView_gif, 0);
        mPaused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();
        // Zero means no gif attribute, leaving mMovie null; measuring then falls back to the
        // default and drawing does nothing.
        if (gifId != 0) {
            try {
                mMovie = Movie.decodeStream(getResources().openRawResource(gifId));
            } catch (Throwable e) {
                // 无法解码时什么都不画
                mMovie = null;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The first drawn frame fixes the start, so playback begins at time 0 when the view first
        // draws, not when it is built.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        if (!mPaused) {
            int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
            // Elapsed time wraps by the duration so the GIF loops: 2500 ms into a 1000 ms movie
            // shows time 500; a movie reporting 0 duration uses DEFAULT_DURATION.
            mMovie.setTime((int) ((now - mMovieStart) % duration));
        }
        mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
        if (!mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
