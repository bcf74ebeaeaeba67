/*
 * Fetches contact, notice, message and arrival lists: each get method passes the url, SESSIONID
 * and ENC to HttpUtils.postByHttpURLConnection and hands a non-empty reply to the matching
 * MapperJson parser. It then reports the outcome to a callback, with status 1 when a reply arrived
 * and 2 when none did. The ClassBean list methods report through Inject_ClassBean.Infuse, while
 * getDaoxiaoListJson reports MenJinBean rows through Inject_Menjin.InfuseMenJin. The instance
 * keeps the last parsed ClassBean list in a field, and the failure path passes that field on
 * again.
 */
package com.garvavia.core.data.factory;

import android.content.Context;
import android.util.Log;

import com.garvavia.core.bean.ClassBean;
import com.garvavia.core.bean.MenJinBean;
import com.garvavia.core.data.interfaces.Inject_ClassBean;
import com.garvavia.core.data.interfaces.Inject_Menjin;
import com.garvavia.core.untils.network.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessFactory {
	private Context context;
	/**
	 * Holds the most recent parsed list; a failed fetch forwards it unchanged, so the callback can
	 * receive an earlier result, or null if no fetch has succeeded yet.
	 */
	private List<ClassBean> list;
	private Inject_ClassBean inject;
	private Inject_Menjin inject_Menjin;
	private ClassBean bean;

	/**
	 * Use this constructor for every ClassBean list method; inject_Menjin stays null here, so
	 * getDaoxiaoListJson cannot be used on such an instance.
	 */
	public AccessFactory(Context context, Inject_ClassBean inject) {
		this.context = context;
		this.inject = inject;
	}

	/**
	 * Use this constructor only for getDaoxiaoListJson; inject stays null, so the other get
	 * methods need an instance built with the first constructor.
	 */
	public AccessFactory(Context context, Inject_Menjin inject_Menjin) {
		this.context = context;
		this.inject_Menjin = inject_Menjin;
	}

	public void getNoticeJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		// The equals call is made on the literal, so a null reply goes to the failure branch just
		// like an empty one, without a NullPointerException.
		if (!"".equals(json) && json != null) {
			Log.d("notice--->", json);
			list = MapperJson.mapperNoticeJson(json);
			// postdown plays no part in the request; it only travels back to the callback
			// unchanged, beside status 1.
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			Log.d("notification", "失败");
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getMessageJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			Log.d("notification", json);
			list = MapperJson.mapperMessageJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			Log.d("notification", "失败");
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getStuListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + postdown + SESSIONID + ENC;
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			Log.d("TAG", json);
			list = MapperJson.mapperStuJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getParListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + postdown + SESSIONID + ENC;
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			list = MapperJson.mapperParJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getTeaListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + postdown + SESSIONID + ENC;
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			list = MapperJson.mapperTeaJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getSchListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + postdown + SESSIONID + ENC;
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			list = MapperJson.mapperSchJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getDepartListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + postdown + SESSIONID + ENC;
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			list = MapperJson.mapperDepartJson(json);
			inject.Infuse(context, bean, list, postdown, 1);
		} else {
			inject.Infuse(context, bean, list, postdown, 2);
		}
	}

	public void getDaoxiaoListJson(final String url, final int postdown,
			final String SESSIONID, final String ENC) {
		String str = url + SESSIONID + ENC;
		// This local list hides the field, so on failure the callback gets a new empty list rather
		// than an older result, and postdown is not forwarded at all.
		List<MenJinBean> list = new ArrayList<MenJinBean>();
		String json = HttpUtils.postByHttpURLConnection(url, SESSIONID, ENC);
		if (!"".equals(json) && json != null) {
			list = MapperJson.mapperDaoxiaoJson(json);
			inject_Menjin.InfuseMenJin(context, null, list, 1);
		} else {
			inject_Menjin.InfuseMenJin(context, null, list, 2);
		}

	}
}
