/*
 * Exercises the settings screen, the version check and update, password change, feedback and the
 * head picture, all against the stub TestServer and an account logged in through LoggedInScreens.
 * TestServer.load replaces the data the app fetches, and TestServer.state exposes what the app
 * stored, so tests can both set up answers and check uploads. Stored user info (rank, sessionId,
 * picturepath) is read through userInfo(), and a screen built afterwards shows changes written
 * there. Toast and dialog shadows are reset before an action whenever a test waits for that
 * action's own toast or dialog.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvavia.student.testsupport.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, password change, feedback and the head picture. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest extends LoggedInScreens {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call builds a fresh SettingActivity, so it reads the user info as stored at that
	 * moment; the rank test relies on this.
	 */
	private static Activity settings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void settingsShowTheUserAndLogoutReturnsToLogin() {
		// login returns the intent that starts the main tab screen, from which the settings tab is
		// opened.
		Activity main = Robolectric.buildActivity(MainTabActvity.class, login("xiaoming", "123456")).setup().get();
		main.findViewById(R.id.bot_setting).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
		assertEquals("张小明", text(settings, R.id.name));
		assertEquals("实验小学", text(settings, R.id.schoolname));
		assertEquals("一年级一班", text(settings, R.id.classname));
		assertEquals("v1.0.0", text(settings, R.id.cur_version));
		Drawable rank = ((ImageView) settings.findViewById(R.id.rank)).getDrawable();
		// The drawable is identified by the resource it was created from; this account's stored
		// rank maps to _3.
		assertEquals(R.drawable._3, shadowOf(rank).getCreatedFromResId());

		// Logging out clears sessionId, starts the login screen and finishes both the settings
		// screen and the main screen that opened it.
		settings.findViewById(R.id.off_user).performClick();
		assertEquals("", userInfo().getString("sessionId", ""));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void versionUpdateOffersTheNewerVersionOrSaysUpToDate() throws Exception {
		login("xiaoming", "123456");
		Activity settings = settings();
		// Reset so that the wait ends on the dialog from this click and not on one left over from
		// an earlier test.
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.versionupdate).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		TextView description = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dectv);
		assertEquals("新版本2.0.0：新增课程表，修复若干问题。", description.getText().toString());

		// installed 1.0.0: the same version and an older one with a higher second part
		for (String version : new String[] { "1.0.0", "0.9.9" }) {
			// The sample file is read again on every pass, so each pass starts from the sample
			// data with only the offered version changed.
			JSONObject school = new JSONObject(new String(
					Files.readAllBytes(new File("stubs/server/sample-school.json").toPath()), "UTF-8"));
			school.getJSONObject("update").put("version", version);
			TestServer.load(school.toString());
			ShadowAlertDialog.reset();
			settings.findViewById(R.id.versionupdate).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog upToDate = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前版本已是最新版本!", shadowOf(upToDate).getMessage().toString());
		}
	}

	@Test
	public void updateWithoutStorageClosesTheProgressAndSaysSo() {
		login("xiaoming", "123456");
		SettingActivity settings = (SettingActivity) settings();
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.versionupdate).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Pressing the dialog's grade button starts the download. The test expects the progress
		// dialog mPb to close and a failure message to follow, which the test name ties to missing
		// storage.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grade).performClick();
		await(() -> !settings.mPb.isShowing());
		assertEquals("更新版本失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rankIconFollowsTheStoredRankAndIsLeftOutWithoutOne() {
		login("xiaoming", "123456");
		// The rank is stored as a string and picks the drawable of the same number; with no rank
		// stored, no drawable is set at all, rather than a default.
		userInfo().edit().putString("rank", "46").commit();
		Drawable rank = ((ImageView) settings().findViewById(R.id.rank)).getDrawable();
		assertEquals(R.drawable._46, shadowOf(rank).getCreatedFromResId());
		userInfo().edit().remove("rank").commit();
		assertNull(((ImageView) settings().findViewById(R.id.rank)).getDrawable());
	}

	/**
	 * Uses a new screen per attempt and resets toasts first, so the wait returns the toast from
	 * this submit only.
	 */
	private static String changePassword(String old, String new1, String new2) {
		Activity screen = Robolectric.buildActivity(PasswordmodifyActivity.class).setup().get();
		type(screen, R.id.password, old);
		type(screen, R.id.password_new1, new1);
		type(screen, R.id.password_new2, new2);
		ShadowToast.reset();
		screen.findViewById(R.id.sure).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordChangeChecksOldAndRepeatedPassword() {
		login("siqi", "123456");
		assertEquals("原密码错误", changePassword("654321", "abc123", "abc123"));
		assertEquals("两次输入的新密码不一致", changePassword("123456", "abc123", "abc124"));
		// After the successful change, login with the new password must return non-null, which
		// shows the change reached the server.
		assertEquals("密码修改成功", changePassword("123456", "abc123", "abc123"));
		assertNotNull(login("siqi", "abc123"));
	}

	@Test
	public void feedbackRefusesEmptyTextAndStoresTheSentText() throws Exception {
		login("zhangjg", "123456");
		Activity feedback = Robolectric.buildActivity(SuggestionBackActivity.class).setup().get();
		// Empty content is refused at once, without a wait, so the check happens before anything
		// is sent.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.suggest_content, "希望增加作业提醒");
		feedback.findViewById(R.id.submit).performClick();
		// Sending is asynchronous, so the test waits for the success toast; the text field is
		// cleared only after that.
		await(() -> "意见提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(feedback, R.id.suggest_content));
		// The entry is stored with the uid of the logged-in parent account together with the
		// submitted text.
		JSONObject stored = TestServer.state().getJSONArray("feedback").getJSONObject(0);
		assertEquals("3001", stored.getString("uid"));
		assertEquals("希望增加作业提醒", stored.getString("content"));
	}

	@Test
	public void newHeadPictureIsUploadedAndShown() throws Exception {
		login("xiaoming", "123456");
		SettingActivity settings = (SettingActivity) settings();

		// head_update opens EditPictureActivity for a result; its intent is reused below to build
		// both a cancelled and a completed editor.
		settings.findViewById(R.id.head_update).performClick();
		Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
		Activity cancelled = Robolectric.buildActivity(EditPictureActivity.class, edit).setup().get();
		// Cancel finishes the editor with RESULT_CANCELED.
		cancelled.findViewById(R.id.hand_cancel).performClick();
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		Activity picker = Robolectric.buildActivity(EditPictureActivity.class, edit).setup().get();
		picker.findViewById(R.id.choose_pic).performClick();
		Intent choose = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, choose.getAction());
		assertEquals("image/*", choose.getType());
		File chosen = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chosen.png");
		FileOutputStream out = new FileOutputStream(chosen);
		// Writes a real 8x8 PNG, so the URI returned from the picker points to a file that
		// decodes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Receiving the picture only previews it: nothing reaches the server until save is
		// pressed.
		shadowOf(picker).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		assertNotNull(((ImageView) picker.findViewById(R.id.hand_pic)).getDrawable());
		assertFalse(TestServer.state().has("pictures"));

		// Save uploads the picture under the account's id, stores the returned address as
		// picturepath and finishes with RESULT_OK.
		picker.findViewById(R.id.hand_save).performClick();
		await(() -> picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		String uploaded = TestServer.state().getJSONObject("pictures").getString("1001");
		assertEquals(uploaded, userInfo().getString("picturepath", ""));

		// The editor's result is fed back to settings, which then loads headpic from the uploaded
		// address; shownFrom confirms it came from that download.
		shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		await(() -> settings.headpic.getDrawable() instanceof BitmapDrawable && shownFrom(settings, uploaded));
	}

	@Test
	public void personHeadUploadsTheAlbumPicture() throws Exception {
		login("xiaoming", "123456");
		// Unlike the editor, this screen uploads as soon as the album result arrives, with no save
		// step.
		Activity head = Robolectric.buildActivity(PersonHeadActivity.class).setup().get();
		head.findViewById(R.id.person_head_mod).performClick();
		PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choices.getContentView().findViewById(R.id.head_aibum).performClick();
		Intent album = shadowOf(head).getNextStartedActivityForResult().intent;
		File chosen = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
		FileOutputStream out = new FileOutputStream(chosen);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(head).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		// The upload and the update of picturepath happen asynchronously and are awaited one after
		// the other.
		await(() -> TestServer.state().has("pictures"));
		String uploaded = TestServer.state().getJSONObject("pictures").getString("1001");
		await(() -> uploaded.equals(userInfo().getString("picturepath", "")));
	}

	/** The loader keeps each download in the cache folder under the hash of its address. */
	private static boolean shownFrom(SettingActivity settings, String url) {
		// The cached file name is the decimal url.hashCode() and may be negative, say -123, so the
		// path ends in separator plus "-123". The separator prefix keeps a longer name that ends
		// in the same digits from matching.
		Bitmap shown = ((BitmapDrawable) settings.headpic.getDrawable()).getBitmap();
		String path = shadowOf(shown).getCreatedFromPath();
		return path != null && path.endsWith(File.separator + url.hashCode());
	}
}
