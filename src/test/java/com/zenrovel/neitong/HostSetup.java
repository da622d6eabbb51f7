package com.zenrovel.neitong;

import android.app.ActivityThread;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: what Robolectric (SDK 35) needs before an ActivityGroup's LocalActivityManager can
 * start its children. Used by the tests and by the start alike.
 */
public final class HostSetup
{
	public static void prepare()
	{
		ActivityThread thread = ActivityThread.currentActivityThread();
		ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}
}
