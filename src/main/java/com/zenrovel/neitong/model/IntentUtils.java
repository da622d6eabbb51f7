/*
 * Builds the gallery-pick intent with crop extras, and the cropped picture is written to the given
 * file.
 */
package com.zenrovel.neitong.model;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Intents for other apps' screens.
 */
public class IntentUtils {

	/** Picks a picture from the gallery, cropped square to outX x outY and written to output. */
	public static Intent photoAlbumCrop(File output, int outX, int outY) {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		i.putExtra("crop", "true");
		// aspectX and aspectY of 1 keep the crop square.
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", outX);
		i.putExtra("outputY", outY);
		i.putExtra("scale", true);
		// "return-data" false asks for the cropped image in the EXTRA_OUTPUT file rather than as a
		// bitmap in the result intent.
		i.putExtra("return-data", false);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		i.putExtra("outputFormat", "JPEG");
		return i;
	}
}
