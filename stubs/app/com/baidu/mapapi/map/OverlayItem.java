// Stand-in for the Baidu map SDK: one marked point of an ItemizedOverlay, with a title and a
// snippet of text.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	/** Replaces the overlay's default marker for this item. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
