/*
 * A chat message as ChattingOperate stores and reads it: sender uid and name, time, text, picture
 * path and direction. ChattingOperate writes msgType as the text "true" or "false" and reads it
 * back with Boolean.parseBoolean, so any other stored value comes back as false.
 */
package com.garvavia.core.bean;

/**
 * One chat message. msgType is true for a message from the other party.
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String text;
	private boolean msgType;
	private String imgpath;
	private String fromid;

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
}
