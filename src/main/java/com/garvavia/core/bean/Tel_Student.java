/*
 * An immutable phone book entry for a student. The constructor takes name, gender, telephone and
 * picture path in that order, and gender is a field that Tel_Teacher and Tel_Parent do not have.
 */
package com.garvavia.core.bean;

/**
 * A student of the phone book.
 */
public class Tel_Student {
	private String name;
	private String gender;
	private String telephone;
	private String imagepath;

	public Tel_Student(String name, String gender, String telephone, String imagepath) {
		this.name = name;
		this.gender = gender;
		this.telephone = telephone;
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getImagepath() {
		return imagepath;
	}
}
