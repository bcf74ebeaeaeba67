/*
 * Tests the student info screen for a teacher, a head teacher and a parent, and the screen with
 * one student's details. A teacher's search term is kept, so a new visit offers it again and lists
 * the hit. A head teacher sees the class's arrival grid instead of the list. A parent sees only
 * their children and may not search. row is shared with ScoreTest and turns one adapter row into a
 * '|'-joined string.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvavia.student.testsupport.TestServer;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Student info (search with history, parents' children, arrival grid) and one student's details. */
@RunWith(RobolectricTestRunner.class)
public class StudentInfoTest extends LoggedInScreens {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.stu_info_listview);
	}

	/** The texts of the row's views with these ids, joined by '|'. */
	static String row(ListView list, int position, int... ids) {
		// Builds a fresh row view with no view to recycle, so each call reflects only the
		// adapter's data. Every id must name a TextView, or the cast fails.
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// The separator depends on what has been built so far, not on the field's position. An
			// empty first text adds no separator, while empty later texts show as "||".
			s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
		}
		return s.toString();
	}

	/**
	 * Each call opens a new screen, which reads the stored search history and the logged-in
	 * account at that moment.
	 */
	private static Activity open() {
		return Robolectric.buildActivity(Studen_InfoActivity.class).setup().get();
	}

	@Test
	public void teacherSearchListsTheHitKeepsItAndOpensTheStudentAndAMissSaysSo() {
		login("zhaowb", "123456");
		Activity a = open();
		// The arrival toggle is hidden for this account, unlike for the head teacher below.
		assertEquals(View.GONE, a.findViewById(R.id.see_daoxiao).getVisibility());
		type(a, R.id.stu_nam_et, "思琪");
		a.findViewById(R.id.stu_info_search).performClick();
		await(() -> list(a).getAdapter() != null);
		assertEquals(1, list(a).getAdapter().getCount());
		assertEquals("李思琪|一年级一班", row(list(a), 0, R.id.title, R.id.gradename));

		// A new visit offers the search term and lists the student again.
		Activity b = open();
		// The new visit offers the saved term first and already lists the hit without a search or
		// a wait.
		assertEquals("思琪", ((AutoCompleteTextView) b.findViewById(R.id.stu_nam_et)).getAdapter().getItem(0));
		assertEquals("李思琪|一年级一班", row(list(b), 0, R.id.title, R.id.gradename));
		list(b).performItemClick(null, 0, 0);
		// Clicking the row starts the detail screen with that student in the intent.
		Intent detail = shadowOf(b).getNextStartedActivity();
		Activity one = Robolectric.buildActivity(Studen_Info_OneActivity.class, detail).setup().get();
		await(() -> list(one).getAdapter() != null);
		// Detail rows come in a fixed order: number at position 0, state at 3 and today's teacher
		// at 5.
		assertEquals("学号：|1102", row(list(one), 0, R.id.title, R.id.content));
		assertEquals("所处状态：|在校", row(list(one), 3, R.id.title, R.id.content));
		assertEquals("今天任课老师：|王丽华", row(list(one), 5, R.id.title, R.id.content));

		// A student the school no longer has: no rows, and the screen says so.
		HashMap<String, String> gone = new HashMap<String, String>();
		gone.put("studentnumber", "1199");
		Activity none = Robolectric.buildActivity(Studen_Info_OneActivity.class, new Intent().putExtra("student", gone)).setup().get();
		await(() -> "无该学生信息...".equals(ShadowToast.getTextOfLatestToast()));
		// With no such student, only the toast is shown and no adapter is ever set.
		assertNull(list(none).getAdapter());

		type(b, R.id.stu_nam_et, "查无此人");
		b.findViewById(R.id.stu_info_search).performClick();
		await(() -> "无数据...".equals(ShadowToast.getTextOfLatestToast()));
		// A failed search keeps the earlier single row instead of clearing the list.
		assertEquals(1, list(b).getAdapter().getCount());
	}

	@Test
	public void headTeacherSeesTheArrivalGridOfTheClass() {
		login("wanglh", "123456");
		Activity a = open();
		GridView grid = (GridView) a.findViewById(R.id.stu_men_jin);
		// For a head teacher the grid loads as the screen opens; the list is hidden and the
		// arrival layout is shown.
		await(() -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.see_daoxiao).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.menjin_layout).getVisibility());
		assertEquals(View.GONE, list(a).getVisibility());
		assertEquals("一年级一班", ((TextView) a.findViewById(R.id.class_stu)).getText().toString());
		// The count text and the grid's six cells both follow the six students of the class.
		assertEquals("4/6", ((TextView) a.findViewById(R.id.daoxiao_count)).getText().toString());
		assertEquals(6, grid.getAdapter().getCount());

		// The toggle swaps the arrival layout for the student list.
		a.findViewById(R.id.see_daoxiao).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.menjin_layout).getVisibility());
		assertEquals(View.VISIBLE, list(a).getVisibility());
	}

	@Test
	public void headTeacherOfAClassWithNoStudentsYetSeesNoGrid() throws Exception {
		// Adds a teacher and a matching login account to the stub data and reloads it, giving a
		// head teacher whose class has no students.
		JSONObject school = TestServer.state();
		school.getJSONArray("teachers").put(new JSONArray("['2099','T99','孙老师','女','13700000099','3','一班','1']"));
		school.getJSONArray("accounts").put(new JSONArray("['2099','sunls','123456','0.00','0','1']"));
		TestServer.load(school.toString());
		login("sunls", "123456");
		Activity a = open();
		// the arrival lookup has run once a task queued after it runs
		CountDownLatch after = new CountDownLatch(1);
		// There is no change on screen to wait for, so the test waits for its own task on the
		// serial executor, which runs only after the earlier arrival lookup.
		AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
		await(() -> after.getCount() == 0);
		// Running the main looper delivers the lookup's result to the screen before the grid is
		// checked to have no adapter.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((GridView) a.findViewById(R.id.stu_men_jin)).getAdapter());
	}

	@Test
	public void parentSeesTheirChildren() {
		login("zhangjg", "123456");
		Activity a = open();
		// A parent's children are listed as the screen opens, with no search.
		await(() -> list(a).getAdapter() != null);
		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals("张小明|一年级一班", row(list(a), 0, R.id.title, R.id.gradename));
		assertEquals("张思远|二年级一班", row(list(a), 1, R.id.title, R.id.gradename));

		// A parent may not search the school: nothing is looked up or kept.
		type(a, R.id.stu_nam_et, "李思琪");
		a.findViewById(R.id.stu_info_search).performClick();
		assertEquals("您只能查看自己孩子的记录", ShadowToast.getTextOfLatestToast());
		// A fresh visit's suggestions are empty, which shows the refused term was not kept.
		assertEquals(0, ((AutoCompleteTextView) open().findViewById(R.id.stu_nam_et)).getAdapter().getCount());
	}
}
