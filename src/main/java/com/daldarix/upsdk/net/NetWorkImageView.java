/*
 * ImageView that shows a default icon until a downloaded image arrives. loadImage remembers the
 * latest URL, so results from older downloads are ignored.
 */
package com.daldarix.upsdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.task.ImageLoadTask;

/**
 * 显示网络图片的ImageView，图片到达前显示默认图标
 */
public class NetWorkImageView extends ImageView {

	private String mUrl;

	public NetWorkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getDrawable() == null)
			setImageResource(R.drawable.ups_default_icon);
	}

	public void loadImage(final String url) {
		// Set before the empty check, so an empty URL also voids any download still pending for
		// this view.
		mUrl = url;
		setImageResource(R.drawable.ups_default_icon);
		if (TextUtils.isEmpty(url))
			return;
		new ImageLoadTask(url, this) {
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// 列表复用时只显示最后一次请求的图片
				if (url.equals(mUrl))
					super.onPostExecute(bitmap);
			}
		}.execute();
	}
}
