/*
 * Declares one callback, Infuse, through which a ClassBean, its list, a code and a position reach
 * an implementer.
 */
package com.garvavia.core.data.interfaces;

import android.content.Context;

import com.garvavia.core.bean.ClassBean;

import java.util.List;

/**
 * 接口  用来把解析好的 思想品德课 ，科学   等各个顶级模块
 * */
public interface Inject_ClassBean {
	
	public void Infuse(Context context, ClassBean bean, List<ClassBean> beans, int code, int position);
}
