/*
 * Adds no members to CollectAdapter; it only passes the context and the image loader on.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.view.View;

import com.zenrovel.neitong.model.ImageLoaderHm;

/**
 * Search results. Rows and clicks are those of the favourites list.
 */
public class SearchAdapter extends CollectAdapter {

	public SearchAdapter(Context c, ImageLoaderHm<View> imageLoader) {
		super(c, imageLoader);
	}
}
