/*
 * A mutable holder that TalkerListDao fills from one talker row, setting uid, name, picture path
 * and content. content is the newest message text that TalkerListDao.add stored for that uid.
 */
package com.garvavia.core.bean;

/**
 * One talker of the message list: uid, name, last message and head picture.
 */
public class Person_Monitor {
	private String uid;
	private String name;
	private String content;
	private String imagepath;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
