/*
 * NativePlace calls this callback to hand a parsed DirectoryPlayBean list and the request code to
 * the receiving screen.
 */
package com.garvavia.core.inface;

import android.content.Context;

import com.garvavia.core.bean.DirectoryPlayBean;

import java.util.List;

public interface ToWrite_LiveDate_Bean {


    //每次都会调用这个方法
    public void toWriteDate(int i, List<DirectoryPlayBean> list, Context contexts);
}
