/*
 * Logs in and searches for a name on the messages screen. It waits until that name appears in the
 * talker list, read through PhoneBookTest.rows, then checks that the search field's autocomplete
 * adapter offers exactly that one entry.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;

import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The messages screen's person search and its search history. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest extends LoggedInScreens {

	@Test
	public void aSearchedNameIsOfferedAsTyped() {
		login("xiaoming", "123456");
		MonitorActivity messages = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		ListView talkers = (ListView) messages.findViewById(R.id.monitor_listview);
		type(messages, R.id.search_et, "赵文博");
		messages.findViewById(R.id.search_bt).performClick();
		await(() -> PhoneBookTest.rows(talkers, R.id.tv_name).contains("赵文博"));
		ListAdapter offered = ((AutoCompleteTextView) messages.findViewById(R.id.search_et)).getAdapter();
		// A count of one shows that the search history holds the searched name once and nothing
		// else.
		assertEquals(1, offered.getCount());
		assertEquals("赵文博", offered.getItem(0));
	}
}
