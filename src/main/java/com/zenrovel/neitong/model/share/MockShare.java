/*
 * Holds one boolean under the key "mock" in the "mock" preferences file: setInitDB writes it and
 * isMock reads it, with false as the default. clear() removes it, and CacheDataUtil calls clear()
 * together with BGQShare.clear.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MockShare {
	private final static String FILE_NAME = "mock";

	public static boolean isMock(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		return prefs.getBoolean("mock", false);
	}

	public static void setInitDB(Context context, boolean isInit) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		// Stores the isInit argument under the same "mock" key that isMock reads.
		editor.putBoolean("mock", isInit);
		editor.commit();
	}

	public static boolean clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.clear();
		return editor.commit();
	}

}
