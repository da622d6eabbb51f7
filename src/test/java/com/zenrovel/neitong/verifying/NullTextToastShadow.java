package com.zenrovel.neitong.verifying;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's ShadowToast.makeText throws on null text, which a real Toast accepts and
 * ToastManager passes; this shadow hands on an empty text instead.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast
{
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration)
	{
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
