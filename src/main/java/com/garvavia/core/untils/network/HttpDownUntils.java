/*
 * Downloads a remote XML file into a folder on external storage and checks that the saved size
 * equals the size the server declared. downFile calls getInputStreamFromUrl, which on HTTP 200
 * records the Content-Length in the shared length field before returning the body stream. downFile
 * then compares that value with the written file and returns 0 or -1.
 */
package com.garvavia.core.untils.network;

import android.os.Environment;

import com.garvavia.core.appconstants.UrlConstans;
import com.garvavia.core.bean.InputStreamLength;
import com.garvavia.core.untils.XmlDownUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载文件
 */
public class HttpDownUntils {
	private URL url = null;
	/**
	 * Set by getInputStreamFromUrl on HTTP 200 and read by downFile right after that call, so the
	 * two must run in that order on the same instance.
	 */
	InputStreamLength length;

	/*
	 * 下载 xml 文件到本地，文件名取 url 的 hashCode。
	 * 下载完整返回 0，失败或长度不符返回 -1
	 */
	public int downFile(String urlStr) {
		InputStream inputStreams = null;
		try {

			String localpath = Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath;
			// String.hashCode can be negative, so a name like -12345.xml is possible; the same URL
			// always maps to the same file name.
			String filename = String.valueOf(urlStr.hashCode()) + ".xml";
			XmlDownUtil fileUtil = new XmlDownUtil();
			// Both branches download again and differ only in which XmlDownUtil writer they use,
			// chosen by whether the target file already exists.
			if (fileUtil.isFileExist(localpath + filename)) {// 文件已存在
				inputStreams = getInputStreamFromUrl(urlStr);// 获取文件
				File resultFile = fileUtil.writeSDFromInputNoCreate(localpath, filename, inputStreams);
				if (resultFile == null) {
					return -1;
				} else {
					File file = new File(localpath + filename);
					int length_file = (int) file.length();
					System.out.println("length_file" + length_file);
					System.out.println("length_file" + length.getLength());
					// getContentLength gives -1 when the server sends no length, so such a
					// download never counts as complete.
					if (length.getLength() != length_file) {
						return -1;
					}
					return 0;
				}

			} else {
				inputStreams = getInputStreamFromUrl(urlStr);
				File resultFile = fileUtil.write2SDFromInput(localpath, filename, inputStreams);
				if (resultFile == null) {
					return -1;
				} else {
					File file = new File(localpath + filename);
					int length_file = (int) file.length();
					if (length.getLength() != length_file) {
						return -1;
					}
					return 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				inputStreams.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 获取文件InputStream 流
	 */
	public InputStream getInputStreamFromUrl(String urlStr) {
		HttpURLConnection urlCon = null;

		try {
			url = new URL(urlStr);
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setDoOutput(false);
			urlCon.setDoInput(true);
			urlCon.setRequestMethod("GET");
			/** 设置连接主机超时为10秒 **/
			urlCon.setConnectTimeout(10000);
			urlCon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlCon.setRequestProperty("Connection", "Keep-Alive");// 保持连接
			urlCon.setRequestProperty("Accept-Encoding", "identity");// 不压缩，以便取得正确的文件大小
			// Only status 200 yields a stream and updates length; any other code, a timeout or an
			// I/O error gives null.
			if (urlCon.getResponseCode() == 200) {
				int file_length = urlCon.getContentLength();
				length = new InputStreamLength();
				System.out.println("length" + file_length);
				length.setLength(file_length);
				return urlCon.getInputStream();
			}
		} catch (SocketTimeoutException e) {
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}
}
