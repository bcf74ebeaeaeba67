/*
 * Checks three screens built without the logged-in setup the other tests extend. They are the
 * head-picture choice popup with camera, album and cancel, the video tabs whose highlight follows
 * the clicked tab, and the not-developed screen, which is only checked to open with a visible
 * layout.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The head picture (PersonHeadActivity), the video tabs and the "not developed yet" screen. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

	/**
	 * Clicks again each time and takes the latest popup, so every choice is tested on a freshly
	 * shown popup.
	 */
	private static PopupWindow openChoices(Activity head) {
		head.findViewById(R.id.person_head_mod).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	@Test
	public void personHeadOffersCameraAlbumAndCancel() {
		Activity head = Robolectric.buildActivity(PersonHeadActivity.class).setup().get();
		// The camera choice starts the image-capture action for a result.
		openChoices(head).getContentView().findViewById(R.id.head_photo).performClick();
		assertEquals("android.media.action.IMAGE_CAPTURE",
				shadowOf(head).getNextStartedActivityForResult().intent.getAction());

		openChoices(head).getContentView().findViewById(R.id.head_aibum).performClick();
		Intent album = shadowOf(head).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());

		PopupWindow choices = openChoices(head);
		// Cancel dismisses the popup it was chosen from.
		choices.getContentView().findViewById(R.id.head_cancal).performClick();
		assertFalse(choices.isShowing());
	}

	/**
	 * Returns the resource the view's background was created from, which tells a checked image
	 * from a plain one.
	 */
	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void videoTabsSwitchTheirHighlight() {
		Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		video.findViewById(R.id.video_call).performClick();
		assertEquals(R.drawable.video_call_checked, background(video, R.id.video_call));
		// After switching tabs, only the clicked tab shows its checked image, and the other tabs,
		// including the one clicked before, show their plain images.
		video.findViewById(R.id.video_metting).performClick();
		assertEquals(R.drawable.video_metting_checked, background(video, R.id.video_metting));
		assertEquals(R.drawable.video_call, background(video, R.id.video_call));
		assertEquals(R.drawable.video_history, background(video, R.id.video_history));
	}

	@Test
	public void notOperaScreenOpens() {
		Activity screen = Robolectric.buildActivity(NotOperaActivity.class).setup().get();
		// The first child of the content frame is the root of the inflated layout; only its
		// presence and visibility are checked.
		View root = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(root);
		assertEquals(View.VISIBLE, root.getVisibility());
	}
}
