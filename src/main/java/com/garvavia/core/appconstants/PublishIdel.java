/*
 * Holds one constant: the address the welcome page XML is loaded from.
 */
package com.garvavia.core.appconstants;

public class PublishIdel {
	/** 欢迎页缓存的 xml */
	public static final String PATHFORLOAD = "http://server.example:8068/xml/welcome.xml";
}
