/*
 * Shared base for the screen tests. The server's school data is reset before each test, and login
 * drives the real login screen. await polls a condition while draining the main looper, so work
 * that finishes on background threads can post its results. userInfo reads the preferences that a
 * login fills, and type sets an EditText's text by id.
 */
package com.garvavia.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.garvavia.student.testsupport.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The school server stand-in with its sample school, and a real login through LoginActivity. */
abstract class LoggedInScreens {

	@Before
	public void startServer() {
		TestServer.reset();
	}

	/** Idles the main looper until the condition holds (background work runs on real threads). */
	static void await(BooleanSupplier done) {
		// The 15-second deadline is fixed once. Each pass idles the looper and checks the
		// condition before the deadline, so a condition that is already true returns without any
		// sleep.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Interruption is rethrown unchecked, so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}

	static SharedPreferences userInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Logs in as the login screen does; returns the Intent it starts (the main tab). */
	static Intent login(String account, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_et)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		// A successful login finishes the login screen, so finishing is the success signal; a
		// login that never finishes ends this wait in the timeout assertion.
		await(() -> login.isFinishing());
		return shadowOf(login).getNextStartedActivity();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
