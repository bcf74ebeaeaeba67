/*
 * Sends a POST with no body to url, passing sessionId and auth as two cookies, and returns the
 * response decoded as UTF-8 text.
 */
package com.garvavia.core.untils.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * POST 请求（参数在 url 中），带上会话 cookie
	 * 
	 * @return 服务器返回的文本，失败返回 ""
	 */
	public static String postByHttpURLConnection(String url, String sessionId, String auth) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId + ";jchome_auth=" + auth);
			// Any status other than 200, and any exception below, returns the empty string, so
			// callers get the same value for a failure and for an empty reply.
			if (conn.getResponseCode() != 200) {
				return "";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
