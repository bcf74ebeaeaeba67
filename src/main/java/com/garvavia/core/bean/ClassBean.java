/*
 * A mutable record for one row of a server list, with a getter and a setter for each field and no
 * logic of its own. Every field is null until its setter runs, and the two page counters are 0, so
 * readers must allow for unset values. Because contact lists reuse the student fields, what those
 * fields mean depends on which list filled the bean.
 */
package com.garvavia.core.bean;

/**
 * One entry of a server list (notice, class message or contact). Contact lists keep the
 * parent's and the teacher's name, phone and sex in the student fields.
 */
public class ClassBean {
	private String id;
	private String title;
	private String desc;
	private String pubtime;
	/**
	 * Page number for this entry's list; it is 0 when never set.
	 */
	private int currpage;
	/**
	 * Total number of pages for the list; it is 0 when never set, which a pager would read as no
	 * pages.
	 */
	private int totalPageNum;
	private String gradename;
	private String classname;
	private String studentname;
	private String studentphone;
	private String studentsex;
	private String imgPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public int getCurrpage() {
		return currpage;
	}

	public void setCurrpage(int currpage) {
		this.currpage = currpage;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public void setTotalPageNum(int totalPageNum) {
		this.totalPageNum = totalPageNum;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getStudentphone() {
		return studentphone;
	}

	public void setStudentphone(String studentphone) {
		this.studentphone = studentphone;
	}

	public String getStudentsex() {
		return studentsex;
	}

	public void setStudentsex(String studentsex) {
		this.studentsex = studentsex;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
