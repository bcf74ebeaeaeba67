/*
 * Constants shared by the content screens: the SD card folder for cached XML, the main XML
 * address, the prefix for second-level XML addresses, and the five attr codes that a main XML node
 * can carry.
 */
package com.garvavia.core.appconstants;

/**
 * 内容 xml 的地址与模块代码
 */
public class UrlConstans {
	/** sd 卡上缓存 xml 的目录 */
	public static final String xmllocalpath = "/JWZT/XML1/";
	/** 首页 mainxml */
	public static final String first_page_url = "http://server.example:8068/xml/main.xml";
	/** 二级页面 xml_url 的前缀 */
	public static final String url_main = "http://server.example:8068/xml/";

	/** mainxml 中 attr 的取值 */
	public static final int Gallery_Code = 1;
	public static final int News_Code = 2;
	public static final int Programa_Code = 3;
	public static final int Hot_search = 4;
	public static final int Droks_News = 5;
}
