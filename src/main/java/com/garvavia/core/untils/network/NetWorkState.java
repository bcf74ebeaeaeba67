/*
 * Turns the active network into a code. The not-connected check comes first, so a Wi-Fi network
 * that is still connecting returns 3, not 0. Types other than Wi-Fi and mobile all return 2.
 */
package com.garvavia.core.untils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkState {
	/**
	 * 获取当前网络状态
	 * 
	 * @return 0 wifi，1 移动网络，2 其他网络，3 无网络
	 */
	public static int getState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 3;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 1;
		}
		return 2;
	}
}
