package com.evtevia.uap.utils;

import java.io.Serializable;

/**
 * 组件标识 生成器
 */
public interface IdentifierGenerator {
	/**
	 * 生成初始化标识对象
	 * @return 标识类
	 */
	public Serializable generate();
}
