/*
 * Keeps first-run and onboarding state plus the server address in the "init" preferences file.
 * Getters open the file with MODE_PRIVATE and setters with MODE_APPEND, but both use the same
 * name, so they read and write the same values. Setters commit synchronously and drop the result.
 * Nothing in the cleanup code clears this file, so these values outlive leaving a circle.
 */
package com.zenrovel.neitong.model.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenrovel.jibangong.R;

public class InitShare {
	private final static String FILE_NAME = "init";

	/**
	 * 判断是否第一次打开程序
	 * 
	 */
	public static boolean isShowWelcome(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// True until setShowWelcome(false) has been committed, so a fresh install shows the
		// welcome.
		return prefs.getBoolean("isfirst", true);
	}

	/**
	 * 设置第一次打开程序
	 * 
	 */
	public static void setShowWelcome(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("isfirst", flag);
		editor.commit();
	}

	/**
	 * 获取主页引导
	 * 
	 */
	public static boolean getGuideHome(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// True until changeGuideHome(false) has been committed.
		return prefs.getBoolean("guide_home", true);
	}

	/**
	 * 完成主页引导
	 * 
	 */
	public static void changeGuideHome(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("guide_home", flag);
		editor.commit();
	}

	/**
	 * 获取在圈子引导
	 * 
	 */
	public static boolean getGuideMe(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// True until changeGuideMe(false) has been committed.
		return prefs.getBoolean("guide_me", true);
	}

	/**
	 * 完成在圈子引导
	 * 
	 */
	public static void changeGuideMe(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("guide_me", flag);
		editor.commit();
	}

	/**
	 * 设置服务器地址
	 * 
	 * @param context
	 * @param serverAddr
	 */
	public static void setServerAddr(Context context, String serverAddr) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putString("serverAddr", serverAddr);
		editor.commit();
	}

	/**
	 * 获取服务器地址
	 */
	public static String getServerAddr(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		// Falls back to the R.string.serveraddr resource when no address has been stored, so a
		// null passed to setServerAddr, which removes the key, restores the built-in address.
		return prefs.getString("serverAddr", context.getString(R.string.serveraddr));
	}

	/**
	 * 是否显示过Guide
	 */
	public static boolean isGuideShowBeen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// Defaults to false, the opposite sense of the other guide flags here.
		return prefs.getBoolean("isGuideShowBeen", false);
	}

	/**
	 * 设置Guide已显示过
	 * 
	 */
	public static void setGuideShowBeen(Context context, boolean flag) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_APPEND);
		Editor editor = prefs.edit();
		editor.putBoolean("isGuideShowBeen", flag);
		editor.commit();
	}

}
