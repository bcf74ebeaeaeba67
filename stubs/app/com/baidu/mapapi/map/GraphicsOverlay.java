// Stand-in for the Baidu map SDK: a layer of drawn shapes; it keeps the Graphics it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public void setData(Graphic graphic) {
		graphics.add(graphic);
	}

	public List<Graphic> getAllGraphics() {
		return graphics;
	}
}
