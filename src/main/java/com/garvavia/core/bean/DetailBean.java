/*
 * Filled one setter at a time while a program entry is parsed from XML, and each setter stores its
 * argument as given. pic_url is a list because one program can carry several picture addresses.
 * The list object is kept as passed, not copied, so later changes the caller makes to it show
 * through here.
 */
package com.garvavia.core.bean;

import java.util.ArrayList;

/**
 * One program of a content XML file (DetailParse, SeracherCiTParse).
 */
public class DetailBean {
	private String id;
	private String name;
	private ArrayList<String> pic_url;
	private String playurls;
	private String pubtime;
	private String comment_url;
	private String content;
	private String director;
	private String description;
	private String click_url;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic_url(ArrayList<String> pic_url) {
		this.pic_url = pic_url;
	}

	public void setPlayurls(String playurls) {
		this.playurls = playurls;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public void setComment_url(String comment_url) {
		this.comment_url = comment_url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setClick_url(String click_url) {
		this.click_url = click_url;
	}
}
