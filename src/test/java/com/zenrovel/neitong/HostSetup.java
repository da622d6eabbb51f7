/*
 * Patches Robolectric's process state by reflection. prepare gives the current ActivityThread a
 * system context and replaces the static FEATURE_FLAGS of Flags with a fake whose
 * SDK-based-context flag is off. It must run before any activity is built.
 */
package com.zenrovel.neitong;

import android.app.ActivityThread;
import android.content.Context;
import android.widget.Toast;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: what Robolectric (SDK 35) needs before an ActivityGroup's LocalActivityManager can
 * start its children, and the Toast shadow that src/test/resources/robolectric.properties names.
 * Used by the tests and by the start alike.
 */
public final class HostSetup
{
	public static void prepare()
	{
		ActivityThread thread = ActivityThread.currentActivityThread();
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		// The flag is set to false explicitly on the fake, and the fake then becomes the static
		// instance that Flags reads.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * Robolectric's ShadowToast.makeText throws on null text, which a real Toast accepts and
	 * ToastManager passes; this shadow hands on an empty text instead.
	 */
	@Implements(Toast.class)
	public static class NullTextToastShadow extends ShadowToast
	{
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration)
		{
			// Only null is replaced. Any other text, including an empty one, is passed through
			// unchanged.
			return ShadowToast.makeText(context, text == null ? "" : text, duration);
		}
	}
}
