// Stand-in for the Baidu map SDK: a layer of marked points. It keeps its items; as no map is drawn
// to be touched, tap(index) stands for the user tapping an item and calls onTap.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** The user tapped item index. */
	public boolean tap(int index) {
		return onTap(index);
	}

	/** Called when item index is tapped; true if the tap was handled. */
	protected boolean onTap(int index) {
		return false;
	}
}
