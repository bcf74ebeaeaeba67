package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Test
	public void welcomeShowsItsButton() {
		WelcomeActvity welcome = Robolectric.buildActivity(WelcomeActvity.class).setup().get();
		View button = welcome.findViewById(R.id.welc_bt);
		assertNotNull(button);
		assertEquals(View.VISIBLE, button.getVisibility());
	}
}
