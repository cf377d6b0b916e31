/*
 * Sends a form-encoded POST and reports the outcome through a Handler message. The cached session
 * cookie and channel are attached to each request, and Set-Cookie headers in the response are
 * merged back into the cache. The work blocks on the caller's thread.
 */
package com.daldarix.upsdk.net.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.NetUtils;
import com.daldarix.upsdk.net.UpsHttpConstant;
import com.daldarix.upsdk.utils.UpsLogger;
import com.daldarix.upsdk.utils.cache.Proxy_Common_CacheManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求：表单POST，带会话cookie与渠道；结果以Message交给handler，
 * what=200 obj=响应体，失败时 what=100 obj=提示文字（不抛异常）
 */
public class UpsHttpRequestUtils {

	public static void sendPOSTRequest(Context context, String url, HashMap<String, String> params, Handler handler) {
		// Only a 200 response switches this to success. Every other path, including exceptions,
		// keeps the failure code.
		int what = UpsHttpConstant.REQUEST_CODE_FAILED;
		String obj;
		HttpURLConnection conn = null;
		try {
			if (!NetUtils.isNetConnected(context)) {
				obj = context.getString(R.string.ups_net_check_network);
			} else {
				// The map is copied so that adding the channel never changes the caller's map. A
				// cached channel replaces any channel the caller passed.
				HashMap<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
				String channel = Proxy_Common_CacheManager.getCache(context, "ups_channel", "");
				if (!TextUtils.isEmpty(channel))
					all.put("channel", channel);
				String enc = UpsHttpConstant.DEFAULT_PARAMS_ENCODING;
				StringBuilder body = new StringBuilder();
				// HashMap order is unspecified, so the order of parameters in the body may vary.
				// Null values are sent as empty strings.
				for (Map.Entry<String, String> entry : all.entrySet()) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(entry.getKey(), enc)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), enc));
				}
				byte[] data = body.toString().getBytes(enc);

				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(UpsHttpConstant.REQUEST_METHOD_POST);
				conn.setConnectTimeout(UpsHttpConstant.CONNECT_TIME_OUT);
				conn.setReadTimeout(UpsHttpConstant.CONNECT_TIME_OUT);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + enc);
				String cookie = Proxy_Common_CacheManager.getCache(context, "cookie", "");
				if (!TextUtils.isEmpty(cookie))
					conn.setRequestProperty("Cookie", cookie);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();

				int code = conn.getResponseCode();
				// Cookies are saved even when the status is not 200.
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey()))
						saveCookie(context, cookie, header.getValue());
				}
				if (code == HttpURLConnection.HTTP_OK) {
					what = UpsHttpConstant.REQUEST_CODE_SUCCEED;
					obj = read(conn.getInputStream(), enc);
				} else {
					obj = "服务器繁忙（" + code + "），请稍后重试";
				}
			}
		} catch (SocketTimeoutException e) {
			obj = "网络请求超时，请稍后重试";
		} catch (Exception e) {
			// Timeouts get their own message. Any other failure is logged with the URL and mapped
			// to a generic message.
			UpsLogger.e("ups_http", url + " " + e);
			obj = "网络连接失败，请检查网络后重试";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// Sent exactly once on every path, because all exceptions are caught above.
		handler.obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * 把响应的Set-Cookie（只取name=value）合并进保存的cookie
	 */
	private static void saveCookie(Context context, String saved, List<String> setCookies) {
		// Example: saved "a=1; b=2" plus Set-Cookie "b=3; Path=/" and "c=4" gives "a=1; b=3; c=4".
		// A later pair replaces an earlier one of the same name but keeps the first position.
		if (setCookies == null || setCookies.isEmpty())
			return;
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		for (String pair : (saved + ";" + TextUtils.join(";", cutAttributes(setCookies))).split(";")) {
			int eq = pair.indexOf('=');
			// Pieces with no name before '=' are skipped, such as the empty text left when nothing
			// was saved.
			if (eq > 0)
				cookies.put(pair.substring(0, eq).trim(), pair.trim());
		}
		Proxy_Common_CacheManager.saveCache(context, "cookie", TextUtils.join("; ", cookies.values()), -1L);
	}

	private static String[] cutAttributes(List<String> setCookies) {
		String[] pairs = new String[setCookies.size()];
		for (int i = 0; i < pairs.length; i++) {
			String value = setCookies.get(i);
			// Keeps only the part before the first semicolon, which drops attributes such as Path.
			// A null header value becomes empty.
			pairs[i] = value == null ? "" : value.split(";", 2)[0];
		}
		return pairs;
	}

	private static String read(InputStream in, String enc) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads to the end of the stream before decoding, so a multi-byte character is never split
		// at a buffer edge.
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString(enc);
	}
}
