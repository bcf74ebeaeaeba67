/*
 * Logs in, opens the timetable screen and waits for its first cell to fill, then checks eight
 * cells at once by joining their texts with '|'; cell reads a TextView by id, and every id follows
 * the tv<period><weekday> scheme.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The class timetable. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends LoggedInScreens {

	private static String cell(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void timetableFillsEachCellOfTheUsersClassByPeriodAndWeekday() {
		login("wanglh", "123456");
		Activity a = Robolectric.buildActivity(CourseActivity.class).setup().get();
		// Only tv11 is awaited before all eight cells are read. The empty field after the fifth
		// and the empty tail of the expected string are tv71 and tv105, so those two cells must be
		// blank.
		await(() -> cell(a, R.id.tv11).length() > 0);
		// period 1..10 down, weekday 1..5 across: tv<period><weekday>
		assertEquals("语文|英语|数学|科学|自习||班会|", cell(a, R.id.tv11) + "|" + cell(a, R.id.tv31) + "|" + cell(a, R.id.tv12)
				+ "|" + cell(a, R.id.tv32) + "|" + cell(a, R.id.tv81) + "|" + cell(a, R.id.tv71) + "|" + cell(a, R.id.tv55)
				+ "|" + cell(a, R.id.tv105));
	}
}
