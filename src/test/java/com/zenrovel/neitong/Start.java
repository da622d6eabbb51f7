/*
 * Runs as a JUnit test so that it gets Robolectric's sandbox. It starts the stub server, prepares
 * the host and finds the launcher activity through the package manager. It then follows the app
 * screen by screen: it builds the activity named by the last started intent, prints its class and
 * visible views, and idles the main looper so timed steps fire. It takes the next started intent
 * and stops when none was started or after eight screens.
 */
package com.zenrovel.neitong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qntserver.StubServer;

/**
 * The start: runs the program under Robolectric as its host does. It starts the manifest's
 * launcher activity against the replacement server, lets each screen's delays pass and prints
 * every screen it reaches with its visible text. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StubServer server = TestServer.start(app);
		HostSetup.prepare();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The first launcher match is used. The test fails with an IndexOutOfBoundsException if
		// the manifest declares none.
		Intent intent = main.setClassName(app, launchers.get(0).activityInfo.name);
		for (int i = 0; intent != null && i < 8; i++)
		{
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			// Four seconds of looper time pass at once, so delayed posts that fall within that
			// span run before the next intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// Returns null when nothing was started, which ends the loop. If several activities
			// were started, only the oldest is followed.
			intent = shadowOf(app).getNextStartedActivity();
		}
		server.stop();
	}

	private static void print(View view)
	{
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// A TextView with text prints its text. Any other clickable view with an id prints its
		// entry name in brackets. A clickable TextView with text prints only its text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			System.out.println("   " + ((TextView) view).getText());
		}
		else if (view.isClickable() && view.getId() != View.NO_ID)
		{
			System.out.println("   [" + view.getResources().getResourceEntryName(view.getId()) + "]");
		}
		// Children are visited in order, depth first.
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
