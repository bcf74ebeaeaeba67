// Stand-in for the Baidu map SDK: how a Graphic is painted (its surface colour and outline).
package com.baidu.mapapi.map;

public class Symbol {
	private Color surfaceColor;
	private int status;
	private int lineWidth;

	/** status 1 fills the surface; lineWidth is the outline width. */
	public void setSurface(Color color, int status, int lineWidth) {
		this.surfaceColor = color;
		this.status = status;
		this.lineWidth = lineWidth;
	}

	/** A colour, each part 0 to 255. */
	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;
	}
}
