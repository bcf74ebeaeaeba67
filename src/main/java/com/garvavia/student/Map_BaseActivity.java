/*
 * Subclasses must call super.onCreate before using mapView or controller, since both are assigned
 * only there.
 */
package com.garvavia.student;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;

/**
 * Base of the map screens: shows the mapview layout and hands its map view and that view's
 * controller to the subclass.
 */
public class Map_BaseActivity extends Activity {
	protected MapView mapView;
	protected MapController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);
		mapView = (MapView) findViewById(R.id.mapview);
		// Taken after setContentView, since the map view exists only once the layout is inflated.
		controller = mapView.getController();
	}
}
