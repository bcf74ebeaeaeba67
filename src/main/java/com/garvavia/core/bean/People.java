/*
 * Immutable once built: the constructor sets all five fields, and only getters follow, with none
 * for id. The constructor takes latitude before longtitude, so swapped arguments would place the
 * person at the wrong point.
 */
package com.garvavia.core.bean;

/**
 * A person shown on the map: name, phone status and position.
 */
public class People {
	private int id;
	private String name;
	private String phone;
	private double latitude;
	private double longtitude;

	public People(int id, String name, String phone, double latitude, double longtitude) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.latitude = latitude;
		this.longtitude = longtitude;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}
}
