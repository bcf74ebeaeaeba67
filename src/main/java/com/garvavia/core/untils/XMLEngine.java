/*
 * Declares one operation that takes a URL string and returns a string.
 */
package com.garvavia.core.untils;

/**
 * 类说明：解析XML文件
 */
public interface XMLEngine {
	String parse(String url);
}
