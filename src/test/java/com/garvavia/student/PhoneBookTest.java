/*
 * Exercises the phone book's five tabs, paging and search, and the call log built from a dialled
 * number. It also covers the chat and messages screens reached by tapping a person, and the older
 * phone book with and without a network. rows and row read list entries by building adapter views
 * directly, so the checks do not depend on layout; MonitorTest reuses rows. Some tests grow the
 * served school by editing TestServer.state and loading it back before login.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.garvavia.student.testsupport.TestServer;

/** The phone book, the call log and the messages list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest extends LoggedInScreens {

	/** The texts of view id in every row of the list (rows its adapter draws, header and footer left out). */
	static List<String> rows(ListView lv, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		// The range skips header and footer views. The adapter null check sits in the loop
		// condition, so a list without an adapter yields an empty list.
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			TextView tv = (TextView) a.getView(i, null, lv).findViewById(id);
			// A row without this view id gives null instead of failing. That is why waits below
			// check that the first entry is non-null before comparing it.
			out.add(tv == null ? null : tv.getText().toString());
		}
		return out;
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void fiveTabsPageAndSearch() {
		login("xiaoming", "123456");
		Telephone_bookActivity book = Robolectric.buildActivity(Telephone_bookActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		// The first page holds 20 students, and the appended page brings the list to 24.
		await(() -> rows(lv, R.id.stu_name).size() == 20);
		assertEquals("张小明", rows(lv, R.id.stu_name).get(0));
		// the footer asks for the next page, which is appended
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		await(() -> rows(lv, R.id.stu_name).size() == 24);

		int[][] tabs = { { R.id.telbook_par, R.id.par_name }, { R.id.telbook_tea, R.id.tea_name },
				{ R.id.telbook_sch, R.id.sch_name }, { R.id.telbook_depart, R.id.depart_name } };
		String[] first = { "张建国", "王丽华", "校长室", "教务处" };
		for (int i = 0; i < tabs.length; i++) {
			int name = tabs[i][1];
			book.findViewById(tabs[i][0]).performClick();
			// Each tab uses its own row views; rows built for another tab lack this tab's name id
			// and read as null, so the wait also requires a non-null first name.
			await(() -> lv.getVisibility() == View.VISIBLE && !rows(lv, name).isEmpty() && rows(lv, name).get(0) != null);
			assertEquals(first[i], rows(lv, name).get(0));
		}

		book.findViewById(R.id.telbook_stu).performClick();
		await(() -> lv.getVisibility() == View.VISIBLE);
		type(book, R.id.search_content, "李思琪");
		book.findViewById(R.id.search_book).performClick();
		// A matching search narrows the students to one row.
		await(() -> lv.getVisibility() == View.VISIBLE && rows(lv, R.id.stu_name).size() == 1);
		assertEquals("李思琪", rows(lv, R.id.stu_name).get(0));

		type(book, R.id.search_content, "无此人");
		book.findViewById(R.id.search_book).performClick();
		await(() -> "查无此人".equals(ShadowToast.getTextOfLatestToast()));
		// A miss shows a toast, but it must still leave the progress layout hidden and the list
		// shown.
		assertEquals(View.GONE, book.findViewById(R.id.progree_layout).getVisibility());
		assertEquals(View.VISIBLE, lv.getVisibility());

		// after a search the whole list pages on again
		book.findViewById(R.id.telbook_stu).performClick();
		// Tapping the student tab again restores the 20-row first page, and its footer still
		// appends up to 24, so paging continues after a search.
		await(() -> lv.getVisibility() == View.VISIBLE && rows(lv, R.id.stu_name).size() == 20);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		await(() -> rows(lv, R.id.stu_name).size() == 24);
	}

	@Test
	public void searchResultsPageOnWithTheSearchedName() throws Exception {
		JSONObject school = TestServer.state();
		// Adds 22 seven-field student rows, for i from 10 to 31, each with a name that starts with
		// the character searched below.
		for (int i = 10; i < 32; i++) {
			school.getJSONArray("students").put(new JSONArray().put("").put("19" + i).put("李同学" + i).put("男")
					.put("138000019" + i).put("1").put("一班"));
		}
		TestServer.load(school.toString());
		login("xiaoming", "123456");
		Telephone_bookActivity book = Robolectric.buildActivity(Telephone_bookActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		await(() -> rows(lv, R.id.stu_name).size() == 20);
		type(book, R.id.search_content, "李");
		book.findViewById(R.id.search_book).performClick();
		// Waiting for row 19 to match means the first page of 20 consists only of search results.
		await(() -> lv.getVisibility() == View.VISIBLE && rows(lv, R.id.stu_name).get(19).startsWith("李"));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		await(() -> rows(lv, R.id.stu_name).size() > 20);
		List<String> names = rows(lv, R.id.stu_name);
		// The second page adds 3, giving 23: the 22 added students plus the one matching student
		// already in the sample school.
		assertEquals(23, names.size());
		assertTrue(names.stream().allMatch(n -> n.startsWith("李")));
	}

	@Test
	public void callIsDialledAndLoggedThenFoundInCallLog() {
		login("xiaoming", "123456");
		Telephone_bookActivity book = Robolectric.buildActivity(Telephone_bookActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		await(() -> rows(lv, R.id.stu_name).size() == 20);
		book.findViewById(R.id.telbook_sch).performClick();
		await(() -> lv.getVisibility() == View.VISIBLE && "校长室".equals(rows(lv, R.id.sch_name).get(0)));
		// Row 0 is the header, so row 1's call button dials the first school entry.
		row(lv, 1).findViewById(R.id.sch_call).performClick();
		Intent dial = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-62000001", dial.getDataString());

		CallActivity log = Robolectric.buildActivity(CallActivity.class).setup().get();
		ListView calls = (ListView) log.findViewById(R.id.tel_listview);
		// The call log now holds exactly that one entry.
		assertEquals(List.of("校长室"), rows(calls, R.id.name));
		// A part of the name finds the logged entry, while a search that matches no logged call
		// shows a toast.
		type(log, R.id.search_name, "校长");
		log.findViewById(R.id.search_button).performClick();
		assertEquals(List.of("校长室"), rows(calls, R.id.name));
		row(calls, 0).findViewById(R.id.call).performClick();
		assertEquals("tel:010-62000001", shadowOf(log).getNextStartedActivity().getDataString());

		type(log, R.id.search_name, "教务");
		log.findViewById(R.id.search_button).performClick();
		assertEquals("查无此人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingAPersonOpensTheChatAndListsThemInMessages() {
		login("xiaoming", "123456");
		Telephone_bookActivity book = Robolectric.buildActivity(Telephone_bookActivity.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		await(() -> rows(lv, R.id.stu_name).size() == 20);
		// row 1 is the first person (row 0 is the list's header)
		lv.performItemClick(row(lv, 2), 2, 2);
		Intent chat = shadowOf(book).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the logged-in user's uid as fromuid, and the tapped person's uid
		// and name.
		assertEquals("1001", chat.getStringExtra("fromuid"));
		assertEquals("1002", chat.getStringExtra("touid"));
		assertEquals("李思琪", chat.getStringExtra("toname"));
		// A tap on the first person opens a second conversation, so the messages screen below
		// lists two talkers.
		lv.performItemClick(row(lv, 1), 1, 1);

		// newest first, each row with its own talker's name
		MonitorActivity messages = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		ListView talkers = (ListView) messages.findViewById(R.id.monitor_listview);
		assertEquals(2, talkers.getAdapter().getCount());
		// as on a slow network, both rows exist before either row's lookup runs
		CountDownLatch slow = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this blocking task holds back
		// every AsyncTask queued after it until the latch opens. Both rows are therefore built
		// before either name lookup can fill its TextView.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slow.await();
			} catch (InterruptedException e) {
			}
		});
		TextView newest = (TextView) row(talkers, 0).findViewById(R.id.tv_name);
		TextView older = (TextView) row(talkers, 1).findViewById(R.id.tv_name);
		slow.countDown();
		// Each row must end with its own talker's name, not the name found by the other row's
		// lookup.
		await(() -> "张小明".equals(newest.getText().toString()) && "李思琪".equals(older.getText().toString()));
		// Row 1, the older conversation, opens the chat with uid 1002.
		talkers.performItemClick(row(talkers, 1), 1, 1);
		assertEquals("1002", shadowOf(messages).getNextStartedActivity().getStringExtra("touid"));

		// person search falls through students and parents to the teachers
		type(messages, R.id.search_et, "赵文博");
		messages.findViewById(R.id.search_bt).performClick();
		await(() -> rows(talkers, R.id.tv_name).contains("赵文博"));
		// The search result becomes row 0, and tapping it opens a chat with that teacher's uid.
		talkers.performItemClick(row(talkers, 0), 0, 0);
		assertEquals("2002", shadowOf(messages).getNextStartedActivity().getStringExtra("touid"));
		type(messages, R.id.search_et, "无此人");
		messages.findViewById(R.id.search_bt).performClick();
		await(() -> "没有找到该人".equals(ShadowToast.getTextOfLatestToast()));
		messages.findViewById(R.id.contact_bt).performClick();
		assertEquals(Telephone_bookActivity.class.getName(),
				shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void olderPhoneBookListsThePhonebookReply() {
		login("xiaoming", "123456");
		Activity book = Robolectric.buildActivity(Telephone_bookActivity1.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		// The older phone book fills its rows asynchronously, so the wait requires a non-null
		// first name.
		await(() -> !rows(lv, R.id.stu_name).isEmpty() && rows(lv, R.id.stu_name).get(0) != null);
		assertTrue(rows(lv, R.id.stu_name).contains("李思琪"));
		book.findViewById(R.id.telbook_tea).performClick();
		// The teacher tab is checked right after the click, with no wait.
		assertTrue(rows(lv, R.id.tea_name).contains("王丽华"));
		// a search finds students, parents and teachers alike
		type(book, R.id.search_content, "王");
		book.findViewById(R.id.search_book).performClick();
		// All three matches are read through the par_name id, whichever table they came from, in
		// the expected order.
		assertEquals(List.of("王浩然", "王芳", "王丽华"), rows(lv, R.id.par_name));
	}

	@Test
	public void olderPhoneBookWithoutNetworkSaysSoAndItsTabsStillOpen() {
		login("xiaoming", "123456");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network the screen shows two toasts. showedToast checks the earlier
		// one, because the latest toast is the other.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity book = Robolectric.buildActivity(Telephone_bookActivity1.class).setup().get();
		ListView lv = (ListView) book.findViewById(R.id.tel_listview);
		await(() -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast("无网络"));
		// each tab shows its one blank row
		book.findViewById(R.id.telbook_par).performClick();
		assertEquals(1, rows(lv, R.id.par_name).size());
		book.findViewById(R.id.telbook_tea).performClick();
		assertEquals(1, rows(lv, R.id.tea_name).size());
	}
}
