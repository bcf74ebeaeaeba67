/*
 * Fetches version-update JSON over HTTP GET and turns its first entry into a VersionInfo. It
 * returns null on a non-200 status, an empty body or any exception.
 */
package com.garvavia.core.untils.network;

import com.garvavia.core.bean.VersionInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LoadingService {
	/**
	 * 联网获取版本更新信息
	 * 
	 * @param path
	 * @return 版本信息，失败返回 null
	 */
	public static VersionInfo getUpdateInfo(String path) {
		System.out.println("版本更新:  "+path);
			try {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == 200) {
					InputStream is = conn.getInputStream();
					StringBuffer string = new StringBuffer();
					// Reads one byte at a time and widens each to a char in 0–255, so every byte
					// survives unchanged as one ISO-8859-1 character.
					while (true) {
						int readnum = is.read();
						if (readnum == -1) {
							break;
						}
						string.append((char) readnum);
					}
					is.close();
					conn.disconnect();
					String reply = string.toString();// 直接获得乱码字符串
					// Re-encoding as ISO-8859-1 restores the original bytes, which are then
					// decoded as UTF-8: bytes C3 A9 become "Ã©" in the buffer and "é" here.
					reply = new String(reply.getBytes("iso8859-1"), "utf-8");
					System.out.println("version code:  "+reply);
					if (reply!=null && !"".equals(reply)) {
						
						JSONObject jsonobject= new JSONObject(reply);
						// Expects {"updateversion":[{"version","url","description"}]}; only
						// element 0 is used, and a missing key throws into the catch, giving null.
						JSONObject json = (JSONObject) jsonobject.getJSONArray("updateversion").get(0);
						String  version = (String) json.get("version");
						String url_str = json.getString("url");
						VersionInfo ver_info = new VersionInfo();
						ver_info.setVersionName(version);
						ver_info.setDownPath(url_str);
						ver_info.setDescription(json.getString("description"));
						System.out.println();
						return  ver_info;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;

		
	}
}
