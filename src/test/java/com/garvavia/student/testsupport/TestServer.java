/*
 * Every entry point makes sure the server runs before it acts, because SchoolServer.start always
 * reloads the sample school, and a start that came after a test's load would overwrite that test's
 * data. loginAs posts the same login form the server expects and, only when the reply's status is
 * "1", copies the reply into the preferences.
 */
package com.garvavia.student.testsupport;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

import schoolserver.SchoolServer;

/**
 * The tests' way to the stand-in of the school's server (stubs/server): started once per test JVM
 * with the sample school (stubs/server/sample-school.json), or loaded with a test's own data.
 */
public final class TestServer {
	/**
	 * Set once start() has run from this class; later calls skip start() so that they keep
	 * whatever data a test has loaded.
	 */
	private static boolean started;

	private TestServer() {
	}

	/** Starts the stand-in with the sample school unless this JVM started it already. */
	public static synchronized void ensureStarted() {
		if (!started) {
			SchoolServer.start();
			started = true;
		}
	}

	/** Back to the sample school, dropping what earlier tests changed. */
	public static void reset() {
		ensureStarted();
		// On the very first call this loads the sample school twice, which is harmless; from then
		// on it is a plain reload.
		SchoolServer.start();
	}

	/** Serves this school (JSON laid out like sample-school.json) instead. */
	public static void load(String json) {
		ensureStarted();
		SchoolServer.load(json);
	}

	/** The stand-in's live data, with what the app changed (accounts, classsms, feedback, talk, pictures). */
	public static JSONObject state() {
		return SchoolServer.state();
	}

	/**
	 * Logs in on the stand-in and writes the reply record into the app's "userInfo" preferences,
	 * as the login screen does; returns the record (status "0" when refused).
	 */
	public static JSONObject loginAs(Context context, String username, String password) throws Exception {
		ensureStarted();
		// NO_PROXY keeps a system proxy setting from routing this loopback call anywhere else.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + SchoolServer.IP + ":" + SchoolServer.PORT
				+ "/app/plugsJiaXiaoDB.do").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("ac=login&username=" + URLEncoder.encode(username, "UTF-8") + "&password="
					+ URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		// The reply has the form {"login":[{...}]}; a missing key throws JSONException.
		JSONObject user = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONArray("login").getJSONObject(0);
		if ("1".equals(user.getString("status"))) {
			SharedPreferences.Editor editor = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
			for (Iterator<String> keys = user.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("status") && !key.equals("msg")) {
					// Every field except status and msg is stored, each read as a string (for
					// example uid, sessionId, auth and usertype).
					editor.putString(key, user.getString(key));
				}
			}
			// commit writes at once, so an activity built right afterwards sees the values; a
			// refused login writes nothing and leaves any earlier values in place.
			editor.commit();
		}
		return user;
	}
}
