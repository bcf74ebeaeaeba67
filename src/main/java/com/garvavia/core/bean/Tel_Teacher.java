/*
 * An immutable phone book entry for a teacher. The constructor takes telephone before job, while
 * Tel_Student takes gender before telephone, so arguments are easy to swap between the two.
 */
package com.garvavia.core.bean;

/**
 * A teacher of the phone book.
 */
public class Tel_Teacher {
	private String name;
	private String telephone;
	private String job;
	private String imagepath;

	public Tel_Teacher(String name, String telephone, String job, String imagepath) {
		this.name = name;
		this.telephone = telephone;
		this.job = job;
		this.imagepath = imagepath;
	}

	public String getName() {
		return name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getJob() {
		return job;
	}

	public String getImagepath() {
		return imagepath;
	}
}
