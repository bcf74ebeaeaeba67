/*
 * Uploads a local file's raw bytes as the body of a POST to the given address. It attaches a
 * cookie built from the stored "sessionId" and "auth" preferences. The response body is returned
 * as a string, or null when the file does not exist or any step throws.
 */
package com.garvavia.cn.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HandPictuerService 
{
	public static String UpHandPic(String filepath,String address,Context context) 
	{
	    File file = new File(filepath);
	    if ( file.exists()){
	    	try 
	    	{	
		            URL url = new URL(address);
				    HttpURLConnection con=(HttpURLConnection) url.openConnection();
				    SharedPreferences preferences_userInfo = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String sessionId = preferences_userInfo.getString("sessionId", "");
					String auth = preferences_userInfo.getString("auth", "");
					// getString falls back to "", so the cookie header is set even when nothing is
					// stored; the result has the form JSESSIONID=abc;jchome_auth=xyz.
					if (sessionId != null) 
					{
						sessionId = "JSESSIONID=" + sessionId + ";" + "jchome_auth=" + auth;
						con.setRequestProperty("cookie", sessionId);
					}
				    con.setDoInput(true);  
				    con.setDoOutput(true);  
				    con.setUseCaches(false);                                                                                                                                                                                                                                         
				    con.setRequestMethod("POST");                 
				    con.setInstanceFollowRedirects(true); 
				    con.setRequestProperty("Connection", "Keep-Alive");   //维持长连接    
				    con.setRequestProperty("Charset", "UTF-8");    //设置字符编码    
				    con.setRequestProperty("Content-Type", "multipart/form-data"); 
				    // connect must come before getOutputStream here; request properties set after
				    // connecting would not be sent.
				    con.connect();
				    OutputStream outputStream=con.getOutputStream();
				    FileInputStream fStream = new FileInputStream(file);
				    byte[] buffer = new byte[1024];    //创建1K大小的buffer   
				    
				    int length = -1;  
				    while ((length = fStream.read(buffer)) != -1) 
				    {    
				    	outputStream.write(buffer, 0, length);   //文件写到缓存中
				        // Flushing after each 1 KB chunk pushes the data out as it is read rather
				        // than only at the end.
				        outputStream.flush();                                                                                           
				    } 
				    fStream.close();  
				    outputStream.flush(); 
				    outputStream.close(); 
				    // HttpURLConnection throws on error status codes here, which the catch turns
				    // into a null result.
				    InputStream is=con.getInputStream();
				    StringBuffer buff=new StringBuffer();
				    int ch=-1;
				    while((ch=is.read())!=-1)
				    {
				    	// Each byte becomes a char with the same 0–255 value, so re-encoding as
				    	// ISO-8859-1 below restores the original bytes before they are decoded as
				    	// UTF-8.
				    	buff.append((char)ch);
				    }
				    outputStream.close();
				    return new String(buff.toString().getBytes("iso8859-1"),"utf-8");
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		System.out.println("保存头像异常");
	    	}
	  }  
		return null;
	}
}
