/*
 * Drives the score screen under Robolectric as a teacher and as a parent. It covers the score
 * search, the side-menu conditions that must be chosen before a student's score sheet opens, the
 * grade list that leads to an exam schedule, and a parent's view of their children. The small
 * helpers find views by id and read their text. schedule checks that a started intent targets the
 * exam-schedule screen, builds that screen from the intent, waits for its list and joins the first
 * row's cells with StudentInfoTest.row. Each test logs in first, and the account used decides what
 * the screen lists.
 */
package com.garvavia.student;

import static com.garvavia.student.StudentInfoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The conditions menu, the score sheet, the grade list and the exam schedule. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest extends LoggedInScreens {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Clicks in the order given, which the side menu needs: check boxes are ticked before the
	 * confirm button reads them.
	 */
	private static void click(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the exam schedule the intent names; returns its first row's days and sessions. */
	private static String schedule(Intent intent) {
		// Fails here, with a clear message, when the click opened some other screen rather than
		// the exam schedule.
		assertEquals(Queryexam_oneActivity.class.getName(), intent.getComponent().getClassName());
		Activity e = Robolectric.buildActivity(Queryexam_oneActivity.class, intent).setup().get();
		// The schedule list is filled asynchronously, so rows are read only once an adapter has
		// been set.
		await(() -> list(e, R.id.stu_exam_listview).getAdapter() != null);
		// Empty cells come back as empty fields between the separators, as in the second grade's
		// schedule, where two of these cells are blank.
		return row(list(e, R.id.stu_exam_listview), 0, R.id.day1, R.id.day1_time1, R.id.day1_course1,
				R.id.day1_course2, R.id.day1_time3, R.id.day1_course3, R.id.day2, R.id.day2_course4);
	}

	@Test
	public void teacherPicksTheConditionsAndOpensAStudentsScoreSheet() {
		login("wanglh", "123456");
		Activity a = Robolectric.buildActivity(QueryScoreActivity.class).setup().get();
		// The search runs asynchronously, so the test waits for the list's adapter before reading
		// its row of name and number.
		type(a, R.id.score_search, "张小明");
		click(a, R.id.score_search_bt);
		await(() -> list(a, R.id.stu_score_listview).getAdapter() != null);
		ListView scores = list(a, R.id.stu_score_listview);
		assertEquals("张小明|1101", row(scores, 0, R.id.title, R.id.content));
		// Clicking a student before any condition is chosen only gives the toast asking for the
		// side menu.
		scores.performItemClick(null, 0, 0);
		assertEquals("请在侧滑栏选择条件", ShadowToast.getTextOfLatestToast());

		// The confirm button lies in the side menu and is not shown until showLeft opens it.
		assertFalse(a.findViewById(R.id.sli_sure).isShown());
		click(a, R.id.showLeft);
		assertTrue(a.findViewById(R.id.sli_sure).isShown());
		// Year, term and exam boxes alone are refused with a toast and the menu stays open; the
		// two further boxes at the next click complete the choice, and only then does confirm
		// close the menu.
		click(a, R.id.ck_1213, R.id.ck_1314_p, R.id.ck_exam1, R.id.sli_sure);
		assertEquals("请选择查询条件", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.sli_sure).isShown());
		click(a, R.id.ck_4, R.id.ck_3_p, R.id.sli_sure);
		assertFalse(a.findViewById(R.id.sli_sure).isShown());

		scores.performItemClick(null, 0, 0);
		// With conditions chosen, the same click starts the score sheet, which is built from that
		// started intent.
		Activity sheet = Robolectric.buildActivity(QueryScore_oneActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// The sheet's cells fill asynchronously, and waiting for the third subject means all three
		// are there. The TreeMap sorts by subject, so the check holds whichever cell each subject
		// lands in.
		await(() -> text(sheet, R.id.subject3).length() > 0);
		Map<String, String> got = new HashMap<String, String>();
		int[][] cells = {{R.id.subject1, R.id.score1}, {R.id.subject2, R.id.score2}, {R.id.subject3, R.id.score3}};
		for (int[] c : cells) {
			got.put(text(sheet, c[0]), text(sheet, c[1]));
		}
		assertEquals("{数学=98, 英语=92, 语文=95}", new java.util.TreeMap<String, String>(got).toString());
		// Only three subjects exist, so the fourth cell stays empty.
		assertEquals("", text(sheet, R.id.subject4));
		assertEquals("1314|FIRST|一年级一班|张小明|20|1", text(sheet, R.id.schoolyear) + "|" + text(sheet, R.id.schoolteam)
				+ "|" + text(sheet, R.id.classname) + "|" + text(sheet, R.id.studentname) + "|" + text(sheet, R.id.attend)
				+ "|" + text(sheet, R.id.belate));

		// A miss shows a toast and keeps the earlier single row instead of clearing the list.
		type(a, R.id.score_search, "查无此人");
		click(a, R.id.score_search_bt);
		await(() -> "请输入正确的学生姓名...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, scores.getAdapter().getCount());
	}

	@Test
	public void teachersGradeListOpensThatGradesExamScheduleEveryTime() {
		login("wanglh", "123456");
		Activity a = Robolectric.buildActivity(QueryScoreActivity.class).setup().get();
		ListView grades = list(a, R.id.stu_exam_listview);
		// Kept so that the wait compares by identity: it ends when query_exam sets a new adapter,
		// whatever the list started with.
		ListAdapter empty = grades.getAdapter();
		click(a, R.id.query_exam);
		await(() -> grades.getAdapter() != empty);
		ListAdapter first = grades.getAdapter();
		assertEquals("一年级|二年级", row(grades, 0, R.id.title) + "|" + row(grades, 1, R.id.title));
		grades.performItemClick(null, 0, 0);
		assertEquals("2024-06-25|08:00-09:30|语文|英语|14:00-15:30|数学|2024-06-26|美术",
				schedule(shadowOf(a).getNextStartedActivity()));

		// A second query replaces the adapter again, and the list still has two rows, so repeated
		// queries do not append. The second grade's row then opens that grade's own schedule.
		click(a, R.id.query_exam);
		await(() -> grades.getAdapter() != first);
		assertEquals(2, grades.getAdapter().getCount());
		grades.performItemClick(null, 1, 1);
		assertEquals("2024-06-27|08:00-09:30|语文||14:00-15:30|数学||", schedule(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void parentsExamListOpensTheirChildsGradeSchedule() {
		login("zhangjg", "123456");
		Activity a = Robolectric.buildActivity(QueryScoreActivity.class).setup().get();
		ListView exams = list(a, R.id.stu_exam_listview);
		// For a parent, both lists load by themselves when the screen opens.
		await(() -> exams.getAdapter() != null && list(a, R.id.stu_score_listview).getAdapter() != null);
		assertEquals("您孩子的成绩", text(a, R.id.grade_bg));
		assertEquals("张思远|2105", row(list(a, R.id.stu_score_listview), 1, R.id.title, R.id.content));
		// The rows are read straight after the click with no wait, so the children's rows must
		// already be present once the loads above have finished.
		click(a, R.id.query_exam);
		assertEquals("张思远", row(exams, 1, R.id.title));
		exams.performItemClick(null, 1, 1);
		// This is the same schedule that the teacher test got for the second grade, so the child's
		// row leads to the child's grade.
		assertEquals("2024-06-27|08:00-09:30|语文||14:00-15:30|数学||", schedule(shadowOf(a).getNextStartedActivity()));
	}
}
