/*
 * An immutable phone book entry whose fields are set once by the constructor. Search results of
 * every role reuse this type, so name, telephone and picture path may belong to a teacher or a
 * student.
 */
package com.garvavia.core.bean;

/**
 * A parent of the phone book; search results of every role are kept in this form.
 */
public class Tel_Parent {
	private String name;
	private String telephone;
	private String imagepath;

	public Tel_Parent(String name, String telephone, String imagepath) {
		this.name = name;
		this.telephone = telephone;
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getImagepath() {
		return imagepath;
	}
}
