package org.kobjects.base64;

/**
 * Stand-in for kobjects' Base64 (not served by any registry): decodes standard Base64, ignoring
 * line breaks, through java.util.Base64's MIME decoder.
 */
public class Base64 {
	public static byte[] decode(String s) {
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
