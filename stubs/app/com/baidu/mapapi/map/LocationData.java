// Stand-in for the Baidu map SDK: the own position a MyLocationOverlay shows, in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
