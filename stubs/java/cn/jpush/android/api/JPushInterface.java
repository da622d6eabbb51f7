package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush Android API (cn.jpush.android.api.JPushInterface), which no registry
 * serves. It keeps what it is given (stopped state, alias, tags) and delivers nothing by itself;
 * a push message arrives as a broadcast of ACTION_MESSAGE_RECEIVED carrying EXTRA_MESSAGE and
 * EXTRA_EXTRA.
 */
public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean sStopped;
	private static String sAlias;
	private static Set<String> sTags = new HashSet<String>();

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

	/** A null alias or tags leaves that value as it was. */
	public static synchronized void setAliasAndTags(Context context, String alias, Set<String> tags) {
		if (alias != null)
			sAlias = alias;
		if (tags != null)
			sTags = new HashSet<String>(tags);
	}

	/** Stand-in only: the tags last set. */
	public static synchronized Set<String> getTags() {
		return new HashSet<String>(sTags);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void clearAllNotifications(Context context) {
	}
}
