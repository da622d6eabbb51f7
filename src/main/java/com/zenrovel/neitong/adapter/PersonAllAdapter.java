/*
 * Adds no members to CollectAdapter; it only passes the context and the image loader on.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.view.View;

import com.zenrovel.neitong.model.ImageLoaderHm;

/**
 * The full person list of the search screen. Rows and clicks are those of the favourites list;
 * position i is person i, as the letter index expects.
 */
public class PersonAllAdapter extends CollectAdapter {

	public PersonAllAdapter(Context c, ImageLoaderHm<View> imageLoader) {
		super(c, imageLoader);
	}
}
