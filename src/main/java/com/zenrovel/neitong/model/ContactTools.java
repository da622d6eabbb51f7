/*
 * Static helpers that start system activities to dial, call, message, email, or open a URL. Each
 * builds a Uri from a scheme prefix plus the argument and starts an intent with it. If starting
 * throws, the stack trace is printed and ToastManager shows the start_failure string. Null or
 * blank numbers and addresses return silently; toBrowser has no such check.
 */
package com.zenrovel.neitong.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenrovel.jibangong.R;

public class ContactTools {

	/** 拨号 */
	public static void toPhone(Context c, String num) {
		try {
			if (num == null || num.trim().length() == 0) {
				return;
			}
			Uri uri = Uri.parse("tel:" + num);
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(c).showText(c.getString(R.string.start_failure));
		}
	}

	/** 拨打电话 */
	public static void toCall(Context c, String num) {
		try {
			if (num == null || num.trim().length() == 0) {
				return;
			}
			Uri uri = Uri.parse("tel:" + num);
			// ACTION_CALL places the call at once and needs the CALL_PHONE permission; a
			// SecurityException when it is missing is caught below.
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(c).showText(c.getString(R.string.start_failure));
		}
	}

	/** 发消息 */
	public static void toMessage(Context c, String num) {
		try {
			if (num == null || num.trim().length() == 0) {
				return;
			}
			Uri uri = Uri.parse("smsto:" + num);
			// The smsto: scheme with ACTION_SENDTO opens a message composer addressed to num.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(c).showText(c.getString(R.string.start_failure));
		}
	}

	/** 发邮件 */
	public static void toEmail(Context c, String email) {
		try {
			if (email == null || email.trim().length() == 0) {
				return;
			}
			Uri uri = Uri.parse("mailto:" + email);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(c).showText(c.getString(R.string.start_failure));
		}
	}

	/** 打开浏览器 */
	public static void toBrowser(Context c, String url) {
		try {
			// A null url makes Uri.parse throw NullPointerException, which ends in the failure
			// toast.
			Uri uri = Uri.parse(url);
			// 建立一个Intent动作为：Intent.ACTION_VIEW 的行为意图

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// If no installed app handles the intent, ActivityNotFoundException is caught and the
			// toast is shown.
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(c).showText(c.getString(R.string.start_failure));
		}
	}
}
