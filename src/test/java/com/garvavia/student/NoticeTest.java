/*
 * Drives the notice screen, the older notice screen and the class message screen through their
 * list adapters. rows counts entries without the header and footer, text builds one row's view,
 * and loadMore clicks the footer. tap opens the started detail intent in NewsContentsActivity and
 * reads its three text fields. The message test also sends a message through SendMessage and
 * reopens the list to find it first.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Class messages and notices, each a paged XListView with a header row. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends LoggedInScreens {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.notice_listview);
	}

	/** Rows of the adapter, less the XListView's header and footer. */
	private static int rows(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		// getCount includes one header and one footer, so 12 adapter items mean 10 rows. A list
		// with no adapter yet counts as 0, which lets await poll before loading ends.
		return adapter == null ? 0 : adapter.getCount() - 2;
	}

	private static String text(Activity a, int position, int id) {
		View row = list(a).getAdapter().getView(position, null, list(a));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void loadMore(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		// The footer is the adapter's last item; building its view and clicking it loads the next
		// page.
		adapter.getView(adapter.getCount() - 1, null, list(a)).performClick();
	}

	/** Taps the row and opens the detail screen it starts; returns title, time and text shown. */
	private static String tap(Activity a, int position) {
		// Positions count the header as 0, so position 1 is the first row, and after one extra
		// page position 12 is the last.
		list(a).performItemClick(null, position, position);
		Intent detail = shadowOf(a).getNextStartedActivity();
		Activity d = Robolectric.buildActivity(NewsContentsActivity.class, detail).setup().get();
		return ((TextView) d.findViewById(R.id.tv_show_title_detial)).getText() + "|"
				+ ((TextView) d.findViewById(R.id.tv_show_title_time)).getText() + "|"
				+ ((TextView) d.findViewById(R.id.news_content)).getText();
	}

	private static String date(long seconds) {
		// Seconds are multiplied by 1000 for Date and formatted in the JVM's default time zone, so
		// the expected message times follow the machine that runs the test.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	@Test
	public void noticesPageAndShowDetail() {
		Activity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		await(() -> rows(notices) == 10);
		assertEquals("期末考试安排", text(notices, 1, R.id.title));
		loadMore(notices);
		await(() -> rows(notices) == 12);
		// Position 12 is the last of the twelve rows, the second of the two added by the extra
		// page.
		assertTrue(tap(notices, 12).startsWith("校服征订|"));
		assertTrue(tap(notices, 1).startsWith("期末考试安排|2024-06-20 09:00|期末考试定于"));
	}

	@Test
	public void olderNoticeScreenOpensTheTappedRow() {
		Activity notices = Robolectric.buildActivity(NoticeActivity1.class).setup().get();
		await(() -> rows(notices) == 2);
		assertEquals("2024-06-18 10:00", text(notices, 2, R.id.time));
		assertEquals("暑假放假通知|2024-06-18 10:00|暑假自7月1日开始，8月31日报到。", tap(notices, 2));
	}

	@Test
	public void classMessagesPageWithDatesAndHeadTeacherSends() {
		login("wanglh", "123456");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// The send button is checked before loading ends, so its visibility is set as the screen
		// is created.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.send).getVisibility());
		await(() -> rows(messages) == 10);
		assertEquals(date(1718700000), text(messages, 1, R.id.time));
		loadMore(messages);
		await(() -> rows(messages) == 12);
		assertEquals("书法比赛|" + date(1717700000) + "|书法比赛作品周三前上交。", tap(messages, 11));

		messages.findViewById(R.id.send).performClick();
		Activity send = Robolectric.buildActivity(SendMessage.class, shadowOf(messages).getNextStartedActivity())
				.setup().get();
		// A title of only spaces is refused like an empty one, and then an empty body is refused.
		// Each refusal shows its toast during the click.
		type(send, R.id.et_send_title, "  ");
		send.findViewById(R.id.send).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.et_send_title, "运动会");
		send.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.et_send_context, "周五运动会请穿校服。");
		send.findViewById(R.id.send).performClick();
		await(() -> send.isFinishing());

		// A new screen loads the list again, and the sent message is its first row.
		Activity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
		await(() -> rows(again) > 0);
		assertEquals("运动会", text(again, 1, R.id.title));
		assertEquals("周五运动会请穿校服。", text(again, 1, R.id.content));
	}

	@Test
	public void sendButtonStaysHiddenForOthers() {
		login("zhangjg", "123456");
		Activity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertEquals(View.GONE, messages.findViewById(R.id.send).getVisibility());
	}
}
