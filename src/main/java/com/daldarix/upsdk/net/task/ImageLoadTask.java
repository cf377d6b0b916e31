/*
 * Downloads one bitmap on the AsyncTask background thread and sets it on the given ImageView on
 * the main thread. A failure, a non-200 status or undecodable data yields null, which leaves the
 * view unchanged.
 */
package com.daldarix.upsdk.net.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.utils.UpsLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：后台下载，成功后显示到ImageView；失败时保持原样
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	private String mUrl;
	private ImageView mImageView;

	public ImageLoadTask(String url, ImageView view) {
		mUrl = url;
		mImageView = view;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// An empty URL skips the network entirely.
		if (TextUtils.isEmpty(mUrl))
			return null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(UpsHttpConstant.CONNECT_TIME_OUT);
			conn.setReadTimeout(UpsHttpConstant.CONNECT_TIME_OUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, and onPostExecute treats that
			// like a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			UpsLogger.e("ups_image", mUrl + " " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * NetWorkImageView overrides this to filter stale results before calling super.
	 */
	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && mImageView != null)
			mImageView.setImageBitmap(bitmap);
	}
}
