/*
 * Deletes a file once its last-modified time is more than seven whole days old, and logs the age
 * and the delete result.
 */
package com.garvavia.core.untils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
*@ClassName: CacheFileUntils 
*@Description: 清除无用的缓存
*
 */
public class CacheFileUntils {
	/**
	 * @Method: filedelete 
	 * @Description: 文件最后修改超过7天则删除
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean filedelete(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			Long time = file.lastModified();
			//文件最后一次修改时间
			Date data_time=new Date(time);
			SimpleDateFormat df= new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			try {
				// Formatting and reparsing both times drops milliseconds, so the difference is
				// whole seconds.
				Date now=df.parse(df.format(new Date()));
				Date date=df.parse(df.format(data_time));
				 long l=now.getTime()-date.getTime();  
				 long day=l/(24*60*60*1000);  
				 long hour=(l/(60*60*1000)-day*24);  
			     long min=((l/(60*1000))-day*24*60-hour*60);  
			     long s=(l/1000-day*24*60*60-hour*60*60-min*60);  
				// day counts whole days, so a file aged 7 days 23 hours gives day 7 and is kept;
				// it must reach 8 days.
				if (day>7) {
					//删除文件
					Log.i("desc", day+"");
					boolean result=file.delete();
					Log.i("desc", "delete result"+result);
				}
				 String results=day+"天"+hour+"时"+min+"分"+s+"秒"; 
				System.out.println(results);
				
			} catch (ParseException e) {
				e.printStackTrace();
				
			}
			
		}
		// Returns true on every path, whether or not the file existed or was deleted.
		return true;
		
	}

}
