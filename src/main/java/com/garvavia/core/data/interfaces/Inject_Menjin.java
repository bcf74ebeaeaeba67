/*
 * Declares InfuseMenJin, a callback that receives a MenJinBean, its list and a code along with a
 * Context.
 */
package com.garvavia.core.data.interfaces;

import android.content.Context;

import com.garvavia.core.bean.MenJinBean;

import java.util.List;

public interface Inject_Menjin {
	
		public void InfuseMenJin(Context context, MenJinBean bean, List<MenJinBean> beans, int code);
}
