/*
 * Posts a form-encoded body over HttpURLConnection and returns the reply decoded as UTF-8 text.
 * The login session stored in the userInfo preferences goes along as a cookie. Callers can tell a
 * failure apart only by the returned string.
 */
package com.garvavia.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtil {
	/**
	 * 以表单方式 POST 参数，带上 userInfo 中保存的会话 cookie
	 * 
	 * @return 服务器返回的文本；超时返回 "网络超时"，其他失败返回 ""
	 */
	public String sendPost(String url, Map<String, String> params, Context context) {
		HttpURLConnection conn = null;
		try {
			StringBuffer body = new StringBuffer();
			// Builds key=value pairs joined by &, each side URL-encoded as UTF-8, e.g.
			// ac=login&username=a%20b; a null key or value throws and ends in the generic catch.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append("&");
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			SharedPreferences preferences_userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String sessionId = preferences_userInfo.getString("sessionId", "");
			String auth = preferences_userInfo.getString("auth", "");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Either limit throws SocketTimeoutException after 10 seconds, which maps to the
			// timeout text.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId + ";jchome_auth=" + auth);
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// For an error status this throws, so the result is the empty string.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			return "网络超时";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on every path, including the returns from the catches.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
