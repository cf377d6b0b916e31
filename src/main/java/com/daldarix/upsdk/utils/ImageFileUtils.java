/*
 * Turns a file or content Uri into a filesystem path. A file Uri gives its path directly, and a
 * content Uri is queried for the MediaStore DATA column. Any other scheme, a failed query or an
 * empty result yields null.
 */
package com.daldarix.upsdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选取文件的路径
 */
public class ImageFileUtils {

	/**
	 * file: 的路径，或内容提供者的 _data 列；没有时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		if (!"content".equalsIgnoreCase(uri.getScheme()))
			return null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(0);
		} catch (Exception e) {
			UpsLogger.e("ups_file", e.toString());
		} finally {
			// This runs even after the return inside try, so the cursor is closed on every path.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
