/*
 * Drives ChatActivity between users 1001 and 1002 against the test server. A sent message must
 * reach the server's talk list and come back in a reopened chat, and a failed send must be
 * reported. Pushes delivered as JPush broadcasts must appear in the open chat and in
 * MonitorActivity's list. Looper idling, await and short sleeps let background work and
 * main-thread posts finish before each assertion.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.garvavia.cn.service.ChatService;
import com.garvavia.student.testsupport.TestServer;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/** Chat with history and sending, and a push received while the chat is open. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends LoggedInScreens {

	/**
	 * Opens the chat as 1001 talking to 1002 and runs it through setup, so it is created, started
	 * and resumed.
	 */
	static ChatActivity openChat() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("fromuid", "1001")
				.putExtra("fromname", "张小明").putExtra("touid", "1002").putExtra("toname", "李思琪");
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	/**
	 * Reads the tv_chatcontent text of each chat list row through PhoneBookTest.rows.
	 */
	static List<String> messages(ChatActivity chat) {
		return PhoneBookTest.rows((ListView) chat.findViewById(R.id.listview), R.id.tv_chatcontent);
	}

	@Test
	public void sentMessageIsStoredAndPosted() throws Exception {
		login("xiaoming", "123456");
		ChatActivity chat = openChat();
		type(chat, R.id.et_sendmessage, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray talk = SchoolServer.state().getJSONArray("talk");
		JSONObject sent = talk.getJSONObject(talk.length() - 1);
		assertEquals("1002", sent.getString("receiveuid"));
		// The server keeps the sender's name as a prefix, while the reopened chat shows the bare
		// text.
		assertEquals("张小明:你好", sent.getString("message"));
		assertEquals(List.of("你好"), messages(openChat()));
	}

	@Test
	public void failedSendIsSaid() {
		login("xiaoming", "123456");
		TestServer.reset(); // the server forgot the session
		ChatActivity chat = openChat();
		type(chat, R.id.et_sendmessage, "你好");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void offlineChatLooksTheSenderUpOnce() throws Exception {
		login("xiaoming", "123456");
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(ChatService.class).create();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
				.putExtra(JPushInterface.EXTRA_ALERT, "明天见").putExtra(JPushInterface.EXTRA_EXTRA, "{\"sendId\":\"1002\"}"));
		// Delivers the broadcast to the service's receiver before the network is taken away.
		shadowOf(Looper.getMainLooper()).idle();
		// From here NetUtil.checkNet sees no network, yet the chat must still list the pushed
		// message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ChatActivity chat = openChat();
		// A one-element array so the anonymous observer can count changes.
		int[] changes = { 0 };
		((ListView) chat.findViewById(R.id.listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// About 1.6 seconds in which both main-looper time and real time pass, so background
		// lookups and their posted results can run; more than one data change would mean the list
		// was refreshed again.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertEquals(List.of("明天见"), messages(chat));
		assertTrue(changes[0] <= 1);
	}

	@Test
	public void pushIsStoredAndShownAndItsNotificationOpensMessages() {
		Intent main = login("xiaoming", "123456");
		Robolectric.buildActivity(MainTabActvity.class, main).setup();
		Application app = RuntimeEnvironment.getApplication();
		// MainTabActvity must have started ChatService; the service is then built from that same
		// intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
		ServiceController<ChatService> chatService = Robolectric.buildService(ChatService.class, service).create();

		ChatActivity chat = openChat();
		// Opened now so its message list can be watched as pushes arrive.
		MonitorActivity talkers = Robolectric.buildActivity(MonitorActivity.class).setup().get();
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
				.putExtra(JPushInterface.EXTRA_ALERT, "明天见").putExtra(JPushInterface.EXTRA_EXTRA, "{\"sendId\":\"1002\"}");
		app.sendBroadcast(push);
		await(() -> messages(chat).contains("明天见"));
		// the sender's name comes from the avatar lookup
		await(() -> PhoneBookTest.rows((ListView) chat.findViewById(R.id.listview), R.id.tv_username).contains("李思琪"));
		// A reopened chat lists the push once, so it was stored.
		assertEquals(List.of("明天见"), messages(openChat()));
		ListView list = (ListView) talkers.findViewById(R.id.monitor_listview);
		await(() -> PhoneBookTest.rows(list, R.id.mo_content).contains("明天见"));
		// Drains the activities started so far, so the check below sees the one started by opening
		// the notification.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		app.sendBroadcast(push.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED));
		// Opening the notification adds the message to the open chat a second time.
		await(() -> messages(chat).size() == 2);
		assertEquals(MonitorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a push from someone else is listed in the messages, not shown in this chat
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
				.putExtra(JPushInterface.EXTRA_ALERT, "家长会").putExtra(JPushInterface.EXTRA_EXTRA, "{\"sendId\":\"2001\"}"));
		await(() -> PhoneBookTest.rows(list, R.id.mo_content).contains("家长会"));
		assertEquals(List.of("明天见", "明天见"), messages(chat));
		// Ends the service's lifecycle within the test.
		chatService.destroy();
	}
}
