/*
 * Holds one main XML node: its name, its attr string, and lists of XML addresses and picture
 * addresses. The UrlConstans codes list the values attr can take. Both lists are stored as passed,
 * not copied.
 */
package com.garvavia.core.bean;

import java.util.ArrayList;

/**
 * One node of the main XML file (MainXmlParser).
 */
public class MainXmlBean {
	private String name;
	private String attr;
	private ArrayList<String> xml_url;
	private ArrayList<String> pic_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public ArrayList<String> getXml_url() {
		return xml_url;
	}

	public void setXml_url(ArrayList<String> xml_url) {
		this.xml_url = xml_url;
	}

	public void setPic_url(ArrayList<String> pic_url) {
		this.pic_url = pic_url;
	}
}
