/*
 * Covers the login screen and the main tab: what a login stores, the checks on empty and wrong
 * input, the target of every tile, the double back press, the update dialog, and the ad banner.
 * The banner is checked with the server's ads, with none, with two, and after its screen is gone.
 * Tests that change the ads load an edited copy of the sample school file into SchoolServer before
 * building the screen, so the banner reads the edited data.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends LoggedInScreens {

	@Test
	public void loginStoresTheUserAndOpensTheMainTab() {
		Intent next = login("wanglh", "123456");
		assertEquals(MainTabActvity.class.getName(), next.getComponent().getClassName());
		// The missing-key default is empty, so an absent value fails the comparison instead of
		// throwing.
		assertEquals("2001", userInfo().getString("uid", ""));
		assertEquals("1", userInfo().getString("isBanZhuRen", ""));
		assertFalse(userInfo().getString("sessionId", "").isEmpty());
	}

	@Test
	public void loginRefusesEmptyAndWrongInput() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.account_et, "wanglh");
		login.findViewById(R.id.login_bt).performClick();
		// This toast is checked with no await, so it must be shown during the click itself.
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login_bt).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the screen open and stores no uid; the null default tells an
		// absent key apart from an empty one.
		assertFalse(login.isFinishing());
		assertNull(userInfo().getString("uid", null));
	}

	@Test
	public void everyTileOpensItsScreen() {
		login("zhangjg", "123456");
		MainTabActvity main = Robolectric.buildActivity(MainTabActvity.class).setup().get();
		assertEquals("3001", JPushInterface.getAlias());
		int[] tiles = { R.id.course, R.id.stu_info, R.id.position, R.id.call, R.id.number_book, R.id.video,
				R.id.score, R.id.monitor, R.id.bot_call, R.id.bot_notice, R.id.bot_setting };
		Class<?>[] screens = { CourseActivity.class, Studen_InfoActivity.class, MyLocationOverlayDemo.class,
				CallActivity.class, Telephone_bookActivity.class, NotOperaActivity.class, QueryScoreActivity.class,
				MonitorActivity.class, MessageActivity.class, NoticeActivity.class, SettingActivity.class };
		// tiles and screens are parallel arrays of equal length. getNextStartedActivity removes
		// the intent it returns, so each pass sees only the intent its own click started.
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.findViewById(R.id.source).performClick();
		assertEquals("您未安装资源平台", ShadowToast.getTextOfLatestToast());
		// Null here means the source tile started nothing at all.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void backTwiceLeaves() {
		// No login is needed. The first back press only shows the toast, and a second press right
		// after it finishes the screen.
		MainTabActvity main = Robolectric.buildActivity(MainTabActvity.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出家校互动", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** The banner once the ads are in. */
	private static ViewPager banner(Activity screen) {
		ViewPager vp = (ViewPager) screen.findViewById(R.id.vp);
		await(() -> vp.getAdapter() != null);
		return vp;
	}

	/** The banner's first page once the ads are in. */
	private static ImageView firstAd(Activity main) {
		ViewPager vp = banner(main);
		// instantiateItem builds page 0 straight from the adapter, without waiting for the pager
		// to lay it out.
		return (ImageView) vp.getAdapter().instantiateItem(vp, 0);
	}

	private static JSONObject sampleSchool() throws Exception {
		// The path is relative to the JVM working directory, so the test must run from a directory
		// that contains stubs/server.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample-school.json")),
				StandardCharsets.UTF_8));
	}

	@Test
	public void bannerShowsTheServersAds() {
		MainTabActvity main = Robolectric.buildActivity(MainTabActvity.class).setup().get();
		ImageView ad = firstAd(main);
		await(() -> ad.getDrawable() != null);
		for (int dot : new int[] { R.id.d_0, R.id.d_1, R.id.d_2, R.id.d_3, R.id.d_4 }) {
			assertEquals(View.VISIBLE, main.findViewById(dot).getVisibility());
		}
	}

	@Test
	public void bannerFallsBackToFiveImagesWithoutAds() throws Exception {
		// With an empty ads array, the first page is an image with no drawable but a background,
		// and the fifth dot is still shown.
		SchoolServer.load(sampleSchool().put("ads", new JSONArray()).toString());
		MainTabActvity main = Robolectric.buildActivity(MainTabActvity.class).setup().get();
		ImageView ad = firstAd(main);
		assertNull(ad.getDrawable());
		assertNotNull(ad.getBackground());
		assertEquals(View.VISIBLE, main.findViewById(R.id.d_4).getVisibility());
	}

	@Test
	public void bannerWithTwoAdsKeepsAViewForEachNearbyPage() throws Exception {
		JSONObject school = sampleSchool();
		JSONArray ads = school.getJSONArray("ads");
		// Keeps only the first two ads of the sample file.
		SchoolServer.load(school.put("ads", new JSONArray().put(ads.get(0)).put(ads.get(1))).toString());
		ViewPager vp = banner(Robolectric.buildActivity(MainTabActvity.class).setup().get());
		for (int page = 1; page <= 3; page++) {
			vp.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			// For each page from 1 to 3, the pager holds three children: the current page and one
			// on each side. With only two ads, this needs the adapter to give each nearby page its
			// own view.
			assertEquals(3, vp.getChildCount());
		}
	}

	@Test
	public void bannerStopsAdvancingWhenItsScreenIsLeft() throws Exception {
		ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class).setup();
		ViewPager vp = banner(video.get());
		video.get().onBackPressed();
		video.pause().stop().destroy();
		int page = vp.getCurrentItem();
		// VideoActivity also shows the banner. After back and destroy, the sleep and a looper
		// drain let any queued page change run, so an unchanged index shows that advancing has
		// stopped.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(page, vp.getCurrentItem());
	}

	@Test
	public void updateWithoutStorageClosesTheProgressAndSaysSo() {
		MainTabActvity main = Robolectric.buildActivity(MainTabActvity.class).setup().get();
		// getServiceVersion is called directly and its dialog is awaited. The dialog's grade
		// button then starts the update, which must hide mPb and leave a dialog whose message is
		// the failure text.
		main.getServiceVersion();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.grade).performClick();
		await(() -> !main.mPb.isShowing());
		assertEquals("更新版本失败!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
