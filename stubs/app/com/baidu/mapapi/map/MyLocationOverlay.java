// Stand-in for the Baidu map SDK: the layer marking the device's own position; it keeps the
// position and the marker it is given.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private Drawable marker;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getData() {
		return data;
	}

	/** null keeps the default marker. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
