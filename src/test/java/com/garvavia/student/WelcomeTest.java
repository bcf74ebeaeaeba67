/*
 * Robolectric tests of what WelcomeActvity does when it opens: it checks the school server's
 * newest version, then offers an update, asks to open the network settings, or goes on to
 * MainTabActvity or the login screen. Each test sets the server's data (serverVersion, or the data
 * the server holds when the test starts), logs a user in through TestServer.loginAs when it needs
 * one, builds the activity and drives its dialogs and buttons. Results that come later are waited
 * for by passing a condition to the inherited await; work queued on the main looper runs when the
 * test idles it.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.garvavia.student.testsupport.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends LoggedInScreens {

	/**
	 * Mounted before every test because the update download writes to external storage;
	 * updateWithoutStorageClosesTheProgressAndGoesOn unmounts it partway through.
	 */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The sample school with the server's newest version set to this one. */
	private static void serverVersion(String version) throws Exception {
		// The sample file is read fresh on each call, so only update.version differs from it and
		// nothing from an earlier call carries over; the path is relative to the working
		// directory.
		JSONObject school = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-school.json")),
				StandardCharsets.UTF_8));
		school.getJSONObject("update").put("version", version);
		// load replaces all of the server's data and drops its sessions.
		SchoolServer.load(school.toString());
	}

	private static void awaitMainTab(WelcomeActvity welcome) {
		await(() -> {
			// peek leaves the intent queued, so repeated polling consumes nothing; null means
			// nothing has been started yet.
			Intent next = shadowOf(welcome).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MainTabActvity.class.getName());
		});
	}

	@Test
	public void noNewerVersionGoesOnToTheMainTabOfALoggedInUser() throws Exception {
		// Together with onlyAReallyNewerVersionIsOffered (1.0.1 offered, 0.2.0 not), this places
		// the app's own version at or above 1.0.0 and below 1.0.1, so an equal version must not
		// count as newer.
		serverVersion("1.0.0");
		TestServer.loginAs(RuntimeEnvironment.getApplication(), "xiaoming", "123456");
		WelcomeActvity welcome = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		assertTrue(welcome.findViewById(R.id.welc_bt).isShown());
		awaitMainTab(welcome);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersTheUpdateAndDropsAnUnsignedDownloadThenWaitsForEnter() throws Exception {
		// There is no serverVersion call here, so the update comes from the data the server
		// already holds; the apk name checked below expects version 2.0.0.
		WelcomeActvity welcome = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's queued work, so the progress dialog exists before
		// getLatestDialog reads it; the cast fails if the latest dialog is of another kind.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		await(() -> !download.isShowing());
		assertTrue(download.getProgress() > 0);
		// Progress above 0 and equal to max means the whole download was read before the app
		// dropped it.
		assertEquals(download.getMax(), download.getProgress());
		assertEquals("获取最新apk失败", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "student-2.0.0.apk").exists());
		// nobody has logged in: nothing opens until "进入", which opens the login screen alone
		assertNull(shadowOf(welcome).getNextStartedActivity());
		welcome.findViewById(R.id.welc_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// A second empty read proves the click started exactly one activity.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void noNetworkAsksToOpenTheSettings() throws Exception {
		serverVersion("1.0.0");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Must be set before the activity is built: the dialog is read without waiting, so it is
		// already up when setup() returns.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActvity welcome = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设备暂无网络连接，是否设置？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		boolean settings = false;
		// Drains every started intent, because another may be queued ahead of the settings one.
		for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null;) {
			settings |= android.provider.Settings.ACTION_WIRELESS_SETTINGS.equals(next.getAction());
		}
		assertTrue(settings);
		// In this dialog the negative button opens the settings and the positive one finishes the
		// activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void onlyAReallyNewerVersionIsOffered() throws Exception {
		TestServer.loginAs(RuntimeEnvironment.getApplication(), "xiaoming", "123456");
		// This comes after loginAs, and load drops the server's sessions, so the stored sessionId
		// is unknown to the server from here on; the test only checks which screen opens and
		// whether a dialog appears.
		serverVersion("0.2.0");
		WelcomeActvity older = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		awaitMainTab(older);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		serverVersion("1.0.1");
		Robolectric.buildActivity(WelcomeActvity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本，是否升级？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void updateWithoutStorageClosesTheProgressAndGoesOn() throws Exception {
		TestServer.loginAs(RuntimeEnvironment.getApplication(), "xiaoming", "123456");
		WelcomeActvity welcome = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Storage is unmounted only after the version check has offered the update, so just the
		// download loses its place to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
		await(() -> !download.isShowing());
		// The logged-in user still reaches the main tab after the failed download; in
		// newerVersionOfferstheUpdate, with nobody logged in, nothing opens until 进入 is pressed.
		awaitMainTab(welcome);
	}
}
