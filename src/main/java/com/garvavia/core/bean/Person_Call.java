/*
 * An immutable call log entry built from a CallNumberDao row. Name, phone and picture path are
 * taken in the column order that the query selects them.
 */
package com.garvavia.core.bean;

/**
 * One dialled number of the call log.
 */
public class Person_Call {
	private String name;
	private String phone;
	private String imagepath;

	public Person_Call(String name, String phone, String imagepath) {
		this.name = name;
		this.phone = phone;
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getImagepath() {
		return imagepath;
	}
}
