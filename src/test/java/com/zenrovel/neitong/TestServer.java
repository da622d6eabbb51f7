/*
 * Links the stub server to the app and lets tests wait for work that finishes off the main thread.
 * start binds a StubServer to a free port, saves its loopback address through InitShare and copies
 * that address into NetApiConfig.ServerAddr. waitFor alternates draining the main looper with a
 * short sleep.
 */
package com.zenrovel.neitong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.InitShare;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import qntserver.StubServer;

/**
 * Starts the replacement server of stubs/server for a test and points the app's server setting at
 * it; waits for the answers of the app's background calls.
 */
public final class TestServer
{
	public static StubServer start(Context context) throws IOException
	{
		// Port 0 lets the system pick a free port, which getPort then reports.
		StubServer server = StubServer.start(0);
		InitShare.setServerAddr(context, "http://127.0.0.1:" + server.getPort());
		NetApiConfig.ServerAddr = InitShare.getServerAddr(context);
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			// idle runs everything now due on the main looper, so results posted by background
			// threads are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			// The deadline is checked after the condition, so a condition that is true on the last
			// pass still passes. The time is wall-clock time, not looper time.
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("condition not met in 20 s");
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}
}
