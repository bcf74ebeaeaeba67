/*
 * A read-only holder of a department's name, telephone and picture path, exposed through getters
 * only.
 */
package com.garvavia.core.bean;

/**
 * A department entry of the phone book.
 */
public class Tel_Department {
	private String name;
	private String telephone;
	private String imagepath;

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
