package com.garvavia.core.inface;

import android.content.Context;

import com.garvavia.core.bean.MainXmlBean;

import java.util.List;

/**
 * The implementer must also be a Context. It receives only the mainxml entries whose attr equals
 * the code.
 */
public interface TowriteData_MainXmlBean {
    /*
    *  把数据写进对应的类中
    *  第一个参数    指定需要修的数据
    *  第二个参数    是否是刷新标识
    *  第三个参数    存储解析数据的容器
    *  第四个参数    解析数据所需要的上下文对象，无则填null
    *  */

    public void toWriteDate(int i_curr, int shuaxinbiaoshi, List<MainXmlBean> mainlist, Context contexts);
}
