/*
 * Holds one process-wide static list of activities that callers can append to, read, or replace as
 * a whole.
 */
package com.garvavia.core.untils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static List<Activity> list=new ArrayList<Activity>();

	public static List<Activity> getList() {
		return list;
	}

	public static void setList(List<Activity> list) {
		ActivityManager.list = list;
	}
	public static  void addAct(Activity act){
		
		list.add(act);
		
		
	}

}
