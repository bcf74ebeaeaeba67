/*
 * Declares one call that returns every service help entry.
 */
package com.garvavia.net;

import com.garvavia.core.bean.Help;

import java.util.List;

public interface HelpEngine {
	
	/**
	 * 获取服务帮助信息列表
	 * 
	 * @return 所有的服务帮助列表
	 */
	public List<Help> getServiceHelpList();
	
}
