/*
 * Opens the map screen with fine location granted and a GPS fix simulated through the shadow
 * LocationManager. It then reads the map's state: its centre, the titles on the marker layer and
 * the circle on the graphics layer. One test logs in with one account and searches for a student
 * by name. The other logs in with another account, then edits the served school so that a child
 * has no location, and checks the fallback view.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.garvavia.student.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map, given a position by the platform's location service. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends LoggedInScreens {

	private static GeoPoint at(double latitude, double longitude) {
		// Degrees become integer micro-degrees by multiplying by 1E6 and truncating toward zero,
		// so 116.30 gives about 116300000.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.mapview);
	}

	/** Opens the map and puts the device at this position. */
	private static Activity openAt(double latitude, double longitude) {
		// Permission is granted before the screen is built, and the fix is sent only after setup
		// returns.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity a = Robolectric.buildActivity(MyLocationOverlayDemo.class).setup().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		return a;
	}

	/** The titles of the last marker layer, joined by '|'. */
	private static String markers(Activity a) {
		String s = "";
		for (Overlay o : map(a).getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) o;
				// s is reset at each ItemizedOverlay, so only the last marker layer's titles are
				// returned. Items are joined with '|', with no separator before the first.
				s = "";
				for (int i = 0; i < items.size(); i++) {
					s += (i > 0 ? "|" : "") + items.getItem(i).getTitle();
				}
			}
		}
		return s;
	}

	@Test
	public void teachersMapCentresOnThemMarksTheSchoolAndMovesToASearchedStudent() {
		login("wanglh", "123456");
		Activity a = openAt(39.95, 116.30);
		await(() -> markers(a).length() > 0);
		assertEquals(at(39.95, 116.30), map(a).getController().getCenter());
		// The trailing separator means the layer holds two items, the second with an empty title.
		assertEquals("示例小学|", markers(a));
		Geometry circle = null;
		for (Overlay o : map(a).getOverlays()) {
			if (o instanceof GraphicsOverlay) {
				// The last GraphicsOverlay wins, and its first graphic is the circle checked
				// below: radius 1000, centred away from the device position.
				circle = ((GraphicsOverlay) o).getAllGraphics().get(0).getGeometry();
			}
		}
		assertEquals(at(39.9087, 116.3975), circle.getCenter());
		assertEquals(1000, circle.getRadius());

		EditText name = (EditText) a.findViewById(R.id.student_name);
		name.setText("李思琪");
		shadowOf(a).setCurrentFocus(name); // the host keeps the focus the user gave by tapping the field
		a.findViewById(R.id.searchstudent_bt).performClick();
		// Waiting until the marker text starts with the searched name shows that the search
		// result's layer has replaced the earlier one.
		await(() -> markers(a).startsWith("李思琪"));
		assertEquals(at(39.9066, 116.3921), map(a).getController().getCenter());
	}

	@Test
	public void parentsMapPlacesTheChildrenOrShowsTheNoLocationView() throws Exception {
		login("zhangjg", "123456");
		Activity a = openAt(39.95, 116.30);
		await(() -> markers(a).startsWith("张小明"));
		assertEquals("张小明|张思远", markers(a));
		assertEquals(at(39.9101, 116.4012), map(a).getController().getCenter());
		assertEquals(View.GONE, a.findViewById(R.id.iv_no_location).getVisibility());

		// The first child's phone cannot be located.
		JSONObject school = TestServer.state();
		// TestServer.state gives the current school JSON. After the edit it is loaded back, and
		// the fresh login and fresh screen below pick it up.
		school.getJSONArray("students").getJSONArray(0).put(9, "0");
		TestServer.load(school.toString());
		login("zhangjg", "123456");
		Activity b = openAt(39.95, 116.30);
		await(() -> b.findViewById(R.id.iv_no_location).getVisibility() == View.VISIBLE);
		// When the fallback view is visible, the map itself is gone.
		assertEquals(View.GONE, map(b).getVisibility());
	}
}
