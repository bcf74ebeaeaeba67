/*
 * Submits a comment with a GET request that carries action, username and content as URL
 * parameters. It returns the response body decoded as UTF-8, or null on failure.
 */
package com.garvavia.cn.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SubmitComment 
{
	public String doGet(String submit,String username,String content,String urlAddress) 
	{
		try 
		{
			// A null argument makes encode throw; the exception is caught, later fields stay
			// unencoded, and a null value appears as "null" in the URL.
			submit = URLEncoder.encode(submit, "UTF-8");
			content = URLEncoder.encode(content, "UTF-8");
			username = URLEncoder.encode(username, "UTF-8");
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		// Parameters are appended starting with "&", so urlAddress must already contain a "?"
		// query.
		String getUrl = urlAddress + "&action=" + submit + "&username=" + username + "&content=" + content;
		System.out.println("getUrl" + getUrl);
		System.out.println("getUrl" + getUrl);
		System.out.println("getUrl" + getUrl);
		if (getUrl != null) 
		{
			try {
				URL target = new URL(getUrl);
				HttpURLConnection httpTarget = (HttpURLConnection) target
						.openConnection();
				httpTarget.setRequestMethod("GET");
				httpTarget.setDoInput(true);
				InputStream is = httpTarget.getInputStream();
				StringBuilder builder = new StringBuilder();
				for (int ch = -1; (ch = is.read()) != -1;) 
				{
					builder.append((char) ch);
				}
				// The byte-to-char loop keeps each byte's value, so ISO-8859-1 turns it back into
				// the same bytes, which are then read as UTF-8.
				return new String(builder.toString().getBytes("iso8859-1"),
						"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
