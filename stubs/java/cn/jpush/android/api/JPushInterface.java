package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for the JPush Android API (cn.jpush.android.api.JPushInterface), which no registry
 * serves. It keeps the stopped state and delivers nothing by itself; a push message arrives as a
 * broadcast of ACTION_MESSAGE_RECEIVED carrying EXTRA_MESSAGE.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean sStopped;

	/**
	 * Starts nothing, unlike JPush's init, which starts the push service.
	 */
	public static void init(Context context) {
	}

	public static synchronized void stopPush(Context context) {
		sStopped = true;
	}

	public static synchronized void resumePush(Context context) {
		sStopped = false;
	}

	public static synchronized boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void clearAllNotifications(Context context) {
	}
}
