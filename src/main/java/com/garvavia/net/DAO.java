package com.garvavia.net;

import java.io.Serializable;
import java.util.List;

/**
 * M is the model type; HelpDao fixes it to Help.
 */
public interface DAO<M> {

	/**
	 * 返回实例对象
	 * 
	 * @return 实例对象
	 */
	public M getInstance();
	
	/**
	 * 查询
	 * 
	 * @param condition
	 *            查询字符串
	 * @return 数据模型列表
	 */
	public List<M> findByCondition(String condition);

	/**
	 * 查询所有数据
	 * 
	 * @return 数据模型列表
	 */
	public List<M> findAll();

	/**
	 * 增加
	 * 
	 * @param bean
	 *            数据模型
	 */
	public long insert(M bean);

	/**
	 * 删除
	 * 
	 * @param id
	 *            标识符
	 */
	public int delete(Serializable id);

	/**
	 * 更新
	 * 
	 * @param bean
	 *            数据模型
	 */
	public int update(M bean);
}
