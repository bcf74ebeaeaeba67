package com.garvavia.net;

import com.garvavia.core.bean.Help;

/**
 * 服务助手数据层接口
 */
public interface HelpDao extends DAO<Help> {

}
