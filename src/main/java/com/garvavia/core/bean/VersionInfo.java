/*
 * Three string fields, filled through setters and null until set. A caller comparing versionName
 * with the installed version, or opening downPath, must allow for null.
 */
package com.garvavia.core.bean;

/**
 * The server's update record: version name, download address and description.
 */
public class VersionInfo {
	private String versionName;
	private String downPath;
	private String description;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
