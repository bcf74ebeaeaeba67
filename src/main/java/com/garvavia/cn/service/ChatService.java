/*
 * Runs a started service that loads the signed-in user's uid from the "userInfo" preferences. A
 * nested broadcast receiver handles JPush messages. For each broadcast the receiver reads the
 * sender id from the extras JSON and makes sure a table for this conversation exists in
 * studenttalk.db. It stores the message through ChattingOperate, records the talker through
 * TalkerListDao, and appends the sender to a static list that it hands to MyApplication. The
 * receiver reads the static ChatService.uid, so it relies on the service's onCreate having run
 * first; until then uid is null.
 */
package com.garvavia.cn.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.garvavia.app.MyApplication;
import com.garvavia.core.bean.ChatMsgEntity;
import com.garvavia.core.bean.Person_Monitor;
import com.garvavia.core.dao.ChattingOperate;
import com.garvavia.core.dao.TalkerListDao;
import com.garvavia.student.MonitorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service 
{
	
	private TalkReceiver receiver;
	/**
	 * Set in onCreate to the stored "uid", or to an empty string when the key is absent; null
	 * before onCreate runs.
	 */
	public static String uid;
	public static String newavatar = "";
	
	public IBinder onBind(Intent intent) 
	{
		System.out.println("服务被绑定了。。。。");
		// Returning null means clients cannot bind; the service is only useful when started.
		return null;
	}

	public void onCreate() 
	{
		System.out.println("服务被绑定了。。。。");
		SharedPreferences preferences_userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
		uid = preferences_userInfo.getString("uid", "");
	}

	public void onDestroy() {
		receiver = null;
		super.onDestroy();
	}
	
public static class TalkReceiver extends BroadcastReceiver 
{	
		private NotificationManager nm;
		private ChattingOperate operate;
		public static TalkerListDao talklistDao;
		private Person_Monitor person;
		private String STARTRECEIVER = "com.garvavia.student.STARTSERVICERECEIVER";
		/**
		 * Grows by one entry per broadcast and is never cleared in this class; the same list
		 * object is handed to MyApplication each time.
		 */
		public static List<Person_Monitor> monitor_persons = new ArrayList<Person_Monitor>();
		/**
		 * Static because the static mapperMonitorJson reads it, so it must be assigned, as at the
		 * next lines, before that method is called.
		 */
		private static String message_content;

		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (nm == null)
				nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			Bundle bundles = intent.getExtras();
			//从intent中得到提示信息
			message_content = bundles.getString(JPushInterface.EXTRA_ALERT);
			//从intent中得到extra中的信息
			String message_json = bundles.getString(JPushInterface.EXTRA_EXTRA);
			
			// If the extras JSON fails to parse, the returned person has a null uid, and the table
			// name built below contains "null".
			person = mapperMonitorJson(message_json);
			String talk_db_path = context.getDatabasePath("studenttalk.db").getPath();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(talk_db_path, null);
			// One table per sender and own-uid pair: sender "42" and own uid "7" give the table
			// "_427", quoted so the name is used as written.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + quoteIdentifier("_" + person.getUid() + ChatService.uid)
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, fromuid varchar(10),touid varchar(10),name varchar(10),pubtime varchar(40),content varchar(300),msgtype varchar(20),msgstate varchar(20),imgpath varchar(300))");
			// Closed here because ChattingOperate opens the same database file itself.
			db.close();
			operate = new ChattingOperate(context, person.getUid(),ChatService.uid, talk_db_path);
			ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
			chatMsgEntity.setDate(getDate());
			chatMsgEntity.setMsgType(true);
			chatMsgEntity.setText(person.getContent());
			chatMsgEntity.setImgpath(person.getImagepath());
			person.getImagepath();
			//向本地数据库中添加这条最新的聊天信息
			operate.addMessage(chatMsgEntity, person.getUid(), uid, person.getName(), true, person.getImagepath());
			//向数据库中更新这条Talker
			talklistDao = new TalkerListDao(context);
			talklistDao.add("", person.getUid(), "", person.getContent());

			monitor_persons.add(person);
			MyApplication ma = (MyApplication)context.getApplicationContext();
			ma.setMonitor_persons(monitor_persons);
			// The storage steps above run for every action; only the notification-opened action
			// also opens MonitorActivity.
			if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
			{
				//打开自定义的Activity
				Intent i = new Intent(context, MonitorActivity.class);
				// NEW_TASK is required because the activity is started from a receiver context,
				// not from an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				
			}
		}
		
		private static String quoteIdentifier(String name)
		{
			// Wraps the name in double quotes and doubles any quote inside it, so a"b becomes
			// "a""b".
			return "\"" + name.replace("\"", "\"\"") + "\"";
		}
		
		/**
		 * Builds a person from the push extras. Content comes from the static message_content.
		 * Image path and name are set to empty strings.
		 */
		public static Person_Monitor mapperMonitorJson(String message_json)
		{
			Person_Monitor person = new Person_Monitor();
			JSONObject jsonObject_all;
			try
			{
				jsonObject_all = new JSONObject(message_json);
				person.setContent(message_content);
				person.setUid(jsonObject_all.getString("sendId"));
				person.setImagepath("");
				person.setName("");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			return person;
		}
		
		private static String getDate() 
		{  
			Calendar calendar = Calendar.getInstance();  
			String year=String.valueOf(calendar.get (Calendar.YEAR));  
			// Calendar.MONTH counts from zero, hence the +1. No field is zero-padded, so minute 7
			// prints as "7".
			String  month=String.valueOf(calendar.get(Calendar.MONTH ) + 1);  
			String day=String.valueOf(calendar.get(Calendar.DATE));
			String hour=String.valueOf(calendar.get (Calendar.HOUR_OF_DAY));  
			String mins=String.valueOf(calendar.get(Calendar.MINUTE) );  
			StringBuffer sbBuffer = new StringBuffer(); 
			sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":"
					+ mins);  
			return sbBuffer.toString(); 
		} 
	}
	}
