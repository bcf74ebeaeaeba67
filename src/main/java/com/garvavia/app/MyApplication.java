/*
 * Holds process-wide app state: a static list of monitored persons shared by every instance, plus
 * a layout, a session id and an auth string kept per instance. All of it is read and written
 * through plain accessors. getInstance builds a new object on each call, so only the static list
 * is seen across instances.
 */
package com.garvavia.app;

import android.app.Application;
import android.widget.LinearLayout;

import com.garvavia.core.bean.Person_Monitor;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application
{
	LinearLayout main_bot = null;
	/**
	 * Static, so every MyApplication object reads and replaces the same list;
	 * ChatService.TalkReceiver replaces it through setMonitor_persons.
	 */
	private static List<Person_Monitor> monitor_persons = new ArrayList<Person_Monitor>();
	String sessionId;
	String auth;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	private static  MyApplication  mInstance = null;
	public static MyApplication getInstance(){
		// Each call builds a fresh object, so main_bot, sessionId and auth start null on the
		// returned instance.
		mInstance = new MyApplication();  
		 return mInstance;  
	 }  
	 public MyApplication(){ 
		 
	}
	 public List<Person_Monitor> getMonitor_persons()
	{
		return MyApplication.monitor_persons;
	}
	
	public void setMonitor_persons(List<Person_Monitor> monitor_person)
	{
		MyApplication.monitor_persons = monitor_person;
	}
	
	public LinearLayout getMain_bot() 
	{
		return main_bot;
	}
	public void setMain_bot(LinearLayout main_bot)
	{
		this.main_bot = main_bot;
	}
	public String getSessionId()
	{
		return sessionId;
	}
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}
	public String getAuth()
	{
		return auth;
	}
	public void setAuth(String auth)
	{
		this.auth = auth;
	}

}
