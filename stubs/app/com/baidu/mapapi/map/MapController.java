// Stand-in for the Baidu map SDK: moves and zooms a MapView; here it keeps the zoom level and the
// centre point (animateTo jumps straight to the point).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private int zoom;
	private GeoPoint center;

	MapController() {
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int getZoom() {
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}
}
