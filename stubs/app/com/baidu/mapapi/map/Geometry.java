// Stand-in for the Baidu map SDK: the shape of a Graphic; here a circle round a point.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private GeoPoint center;
	private int radius;

	/** radius in metres */
	public void setCircle(GeoPoint center, int radius) {
		this.center = center;
		this.radius = radius;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getRadius() {
		return radius;
	}
}
