// Stand-in for the Baidu map SDK: the map view. No map is drawn; it is a plain FrameLayout that
// keeps its overlays, its child views (each placed with a LayoutParams that may name a map point)
// and a controller holding the zoom and centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The overlays shown, bottom first; callers add to and remove from it. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** Redraws after the overlays changed. */
	public void refresh() {
		invalidate();
	}

	/** Places a child view at a map point. */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		/** The view's bottom centre sits on the point. */
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		/** The map point the view is attached to, or null. */
		public final GeoPoint point;
		/** Which part of the view sits on the point. */
		public final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
