/*
 * Shows images in a ViewPager with a row of matching dots, turning pages every three seconds when
 * there are at least two, and reports taps to a listener. setImageResources rebuilds images, dots
 * and adapter from a URL list and leaves loading each image to the listener; dots follow the
 * selected page through a page-change listener, and the view stays gone while the list is empty.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldarix.upsdk.R;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager加一排圆点，自动翻页，点击回报位置；没有图片时不占位置
 */
public class ImageCycleView extends LinearLayout {
    private static final int CYCLE_DELAY = 3000;
    private ViewPager mPager;
    private LinearLayout mDots;
    private ArrayList<ImageView> mImages = new ArrayList<ImageView>();
    private Handler mHandler = new Handler();
    /**
     * Advances one page and wraps, so with three images page 2 goes to 0; it reposts itself only
     * while there are at least two images, so with one image the loop just stops.
     */
    private Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);

        void displayImage(String imageURL, ImageView imageView);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
        setVisibility(GONE);
        mPager = (ViewPager) findViewById(R.id.adv_pager);
        mDots = (LinearLayout) findViewById(R.id.viewGroup);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dot at the selected index gets the focus drawable and all others the blur
                // one, which relies on one dot per page.
                for (int i = 0; i < mDots.getChildCount(); i++) {
                    ((ImageView) mDots.getChildAt(i)).setImageResource(i == position
                            ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
                }
            }
        });
    }

    public void setImageResources(ArrayList<String> urls, final ImageCycleViewListener listener) {
        // Dropping any pending step first keeps repeated calls from running two loops at once,
        // which would turn pages twice as often.
        mHandler.removeCallbacks(mCycle);
        setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        mImages.clear();
        mDots.removeAllViews();
        int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position, v);
                }
            });
            // The listener loads the URL into the view; it must be non-null here and again on
            // every tap.
            listener.displayImage(urls.get(i), image);
            mImages.add(image);
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Half a dot of margin on each side leaves one dot width between dots; dotSize is 8
            // dp, 16 px at density 2.
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dot.setLayoutParams(params);
            dot.setImageResource(i == 0 ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
            mDots.addView(dot);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same ImageView object is both the page and its key, which isViewFromObject
                // checks by identity.
                View view = mImages.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Started even for zero or one image; the runnable then does nothing and does not repost.
        mHandler.postDelayed(mCycle, CYCLE_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle when the view leaves the window so the handler no longer turns a
        // detached pager.
        mHandler.removeCallbacks(mCycle);
    }
}
