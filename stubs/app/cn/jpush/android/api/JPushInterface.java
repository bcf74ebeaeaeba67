// Stand-in for the JPush SDK: the intent extra/action names the app's push receivers read, and
// setAlias, which records the device's alias and answers through the callback. The push service
// itself is not rebuilt: whatever delivers a push broadcasts an intent carrying these extras.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** Notification text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** The push's extra fields, as a JSON object. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** Text of a custom (non-notification) message. */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** Broadcast when the user opens a push notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	private static String alias;

	/** Sets the alias pushes are addressed to; "" clears it. Answers with code 0. */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			// Answers at once on the caller's thread, always with code 0; the JPush SDK answers
			// later, after its server replies.
			callback.gotResult(0, alias, null);
		}
	}

	/** The alias last set, or null if none was. */
	public static String getAlias() {
		return alias;
	}
}
