/*
 * Filled through setters while a live directory entry is parsed. It keeps a name, a picture
 * address and two play addresses, one field for 3G and one for Wi-Fi, each stored as given.
 */
package com.garvavia.core.bean;

/**
 * One program of a live directory XML file (DirectoryParser).
 */
public class DirectoryPlayBean {
	private String name;
	private String imageurl;
	private String android_play_3g;
	private String android_play_wifi;

	public void setName(String name) {
		this.name = name;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setAndroid_play_3g(String android_play_3g) {
		this.android_play_3g = android_play_3g;
	}

	public void setAndroid_play_wifi(String android_play_wifi) {
		this.android_play_wifi = android_play_wifi;
	}
}
