/*
 * Downloads the file at path with a plain GET into the external storage root, naming it after the
 * last path segment of the address. The progress dialog moves forward by the bytes read so far.
 */
package com.garvavia.core.untils.network;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
	/**
	 * 下载 apk 到 sd 卡，并在进度条上显示进度
	 * 
	 * @return 下载好的文件，失败时抛出异常
	 */
	public static File downloadApk(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() != 200) {
			throw new IOException("download failed: " + conn.getResponseCode());
		}
		int max = conn.getContentLength();
		// getContentLength returns -1 when the server sends no length, and in that case the dialog
		// keeps its own maximum.
		if (max > 0) {
			pd.setMax(max);
		}
		String name = path.substring(path.lastIndexOf("/") + 1);
		// An address ending in a slash gives an empty name, so "update.apk" is used instead; a
		// last segment "v2.apk" saves as v2.apk. FileOutputStream replaces any existing file of
		// that name.
		File file = new File(Environment.getExternalStorageDirectory(), name.length() > 0 ? name : "update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
