/*
 * NativePlace calls this callback with parsed DetailBean lists for detail and search requests,
 * passing the code and the refresh flag.
 */
package com.garvavia.core.inface;

import android.content.Context;

import com.garvavia.core.bean.DetailBean;

import java.util.List;

public interface Towrite_DetailBean {


    //接口为各模块提供
    public void toWriteDates(int i_curr_global, int shuaxinbiaoshi, List<DetailBean> detailbeans, Context contexts);

}
