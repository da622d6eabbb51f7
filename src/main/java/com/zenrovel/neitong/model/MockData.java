/*
 * Reads an asset file whole into a UTF-8 string to serve as a demo answer.
 */
package com.zenrovel.neitong.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Demo-mode answers, read from assets/&lt;fileName&gt;.
 */
public class MockData {

	/** The whole answer text of the file, or null if it cannot be read. */
	public static String getMock(Context c, String fileName) {
		try {
			InputStream in = c.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1, so a file of any length is read
			// whole.
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any error gives null, the same value NetApi.mockData returns when there is no canned
			// answer.
			return null;
		}
	}
}
