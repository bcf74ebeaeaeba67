/*
 * Holds one arrival record as four strings: the student's name and state, plus stuTotal and
 * stuDaoxiao, which carry the class totals. The totals are strings, so callers must parse them
 * before doing arithmetic.
 */
package com.garvavia.core.bean;

/**
 * One student's arrival at school, with the class totals repeated on every entry.
 */
public class MenJinBean {
	private String stuName;
	private String stuState;
	private String stuTotal;
	private String stuDaoxiao;

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuState() {
		return stuState;
	}

	public void setStuState(String stuState) {
		this.stuState = stuState;
	}

	public String getStuTotal() {
		return stuTotal;
	}

	public void setStuTotal(String stuTotal) {
		this.stuTotal = stuTotal;
	}

	public String getStuDaoxiao() {
		return stuDaoxiao;
	}

	public void setStuDaoxiao(String stuDaoxiao) {
		this.stuDaoxiao = stuDaoxiao;
	}
}
