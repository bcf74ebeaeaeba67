/*
 * A static wrapper over the app's default SharedPreferences, looked up through the application
 * context. init must run before any other method, because the field stays null until then. Writes
 * use commit, which blocks until the value is saved.
 */
package com.garvavia.core.untils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 保存搜索记录等简单数据
 */
public class MyPreferenceManager {
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	/**
	 * @return 保存的集合的副本，没有保存过返回 null
	 */
	public static Set<String> getSet(String key) {
		Set<String> set = preferences.getStringSet(key, null);
		// Copies the set because the set that SharedPreferences returns must not be modified by
		// callers.
		return set == null ? null : new HashSet<String>(set);
	}

	public static void commitSet(String key, Set<String> set) {
		preferences.edit().putStringSet(key, set).commit();
	}
}
