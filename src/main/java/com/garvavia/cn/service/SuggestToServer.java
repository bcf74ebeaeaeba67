/*
 * Sends feedback by putting title, content, phone number and email into the URL query and issuing
 * a POST with no body. It returns the response decoded as UTF-8, or null if anything throws.
 */
package com.garvavia.cn.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SuggestToServer 
{
	public String doPost(String urlAddress, String title, String content,String phonenumber, String email) 
	{
		try {
			// A null title or content makes encode throw; the catch leaves later fields unencoded.
			title = URLEncoder.encode(title, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
			// A null phone number or email stays null and is sent as an empty value, giving
			// "&phonenumber=&email=".
			phonenumber = phonenumber == null ? null : URLEncoder.encode(phonenumber, "UTF-8");
			email = email == null ? null : URLEncoder.encode(email, "UTF-8");
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		String getUrl = urlAddress + "?title=" + title + "&content=" + content
				+ "&phonenumber=" + (phonenumber == null ? "" : phonenumber)
				+ "&email=" + (email == null ? "" : email);// 直接将要提交的信息添加到Url后面
		System.out.println(getUrl);
		if (getUrl != null) 
		{
			try {
				URL target = new URL(getUrl);
				HttpURLConnection httpTarget = (HttpURLConnection) target
						.openConnection();
				// Everything travels in the URL query; no request body is written.
				httpTarget.setRequestMethod("POST");
				httpTarget.setDoInput(true);
				InputStream is = httpTarget.getInputStream();
				StringBuilder builder = new StringBuilder();
				for (int ch = -1; (ch = is.read()) != -1;) 
				{
					builder.append((char) ch);
				}
				String s = new String(builder.toString().getBytes("iso8859-1"),
						"utf-8");
				System.out.println(s);
				// The stream is closed and the connection released only on this success path, not
				// when an exception is thrown.
				is.close();
				httpTarget.disconnect();
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
