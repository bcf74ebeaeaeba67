/*
 * Downloads a URL with GET into a temporary file under the external storage directory /JWZT/XML1.
 * When the bytes written equal the server's Content-Length, the file is renamed to the URL's
 * hashCode plus ".xml". The method returns 1 on a completed download, 2 on a length mismatch with
 * the file deleted, 3 on a non-200 response, and 4 on any exception. count and back are static, so
 * all calls share them.
 */
package com.garvavia.cn.service;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadXmlTOLocal 
{
	private static int count;
	private static int back;
	public static int downloadXml(String path) 
	{
		try 
		{
			String rootDir = Environment.getExternalStorageDirectory() + "/JWZT/XML1";
			// The folder is created only when storage is mounted; if it is then missing,
			// createNewFile throws and the result is 4.
			if ("mounted".equals(Environment.getExternalStorageState())) 
			{
				File file = new File(rootDir);
				if (!file.exists()) 
				{
					file.mkdirs();
				}
			}
			//在sd卡上创建一个文件,准备接收信息,(先建立文件夹目录)，
			String filename = "jwzt" + System.currentTimeMillis();
			File mFile = new File(rootDir + "/" + filename);
			//在sd上创建文件
			if (!mFile.exists()) 
			{
				mFile.createNewFile();
			}
			URL url = new URL(path);
			System.out.println("  paht: " + path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.connect();
			int code = conn.getResponseCode();
			System.out.println(code);
			if (conn.getResponseCode() == 200) 
			{
				// getContentLength gives -1 when the server sends no length, which never equals
				// the file size, so that case returns 2.
				count = conn.getContentLength();
				System.out.println(" ----------  count: " + count);
				InputStream in = conn.getInputStream();
				//服务器端返回的数据转换为IO流存入到本地
				FileOutputStream fos = new FileOutputStream(mFile);
				byte[] buf = new byte[1024 * 4];
				int len = -1;
				while ((len = in.read(buf)) != -1) 
				{
					fos.write(buf, 0, len);
					//将定义的数组中数据写到本地
				}
				fos.close();
				in.close();//关闭IO流
			// The same URL always maps to the same file name; hashCode may be negative, giving
			// names such as "-123.xml".
			String p = String.valueOf(path.hashCode());
				if (count == mFile.length()) 
				{
					File newsFile = new File(rootDir, p + ".xml");
					//重新命名
					mFile.renameTo(newsFile);
					back = 1;
				}
				else
				{
					mFile.delete();
					back = 2;
				}
			} 
			else 
			{
				if (mFile.exists()) 
				{
					mFile.delete();
				}
				back = 3;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("异常   异常  IOException  异常  异常");
			back = 4;
		}
		return back;
	}
}
