package com.zenrovel.neitong.verifying;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenrovel.neitong.App;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import qntserver.StubServer;

/**
 * Common ground of the verifying tests: a fresh replacement server per test, the process-wide
 * flags reset, and small helpers to open screens, type, tap and wait for the next screen.
 */
@Config(shadows = NullTextToastShadow.class)
abstract class ScreenTestBase
{
	protected Application app;
	protected StubServer server;

	@Before
	public void startServer() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// statics outlive a test in the same sandbox
		ReflectionHelpers.setStaticField(ToastManager.class, "mToastManager", null);
		App.isActive = false;
		AuthenticationFailedAct.isAuthentication = false;
		server = TestServer.start(app);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent)
	{
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> c)
	{
		return open(c, new Intent(app, c));
	}

	/** Runs the main looper until an activity of class c is started (others are skipped). */
	protected Intent awaitStart(Class<?> c)
	{
		Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null)
			{
				if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()))
				{
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static void type(Activity a, int id, String text)
	{
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id)
	{
		assertTrue("no listener on " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
	}

	/** Stores a circle the way InitDataTask does and makes it the current one. */
	protected void storeCircle(String qid, String qcode, String myID)
	{
		OfficeQ o = new OfficeQ();
		o.QID = qid;
		o.QCode = qcode;
		o.QName = "circle " + qcode;
		o.myID = myID;
		o.rootID = "G1";
		BgqDBHelper db = new BgqDBHelper(app);
		db.insert(o);
		db.close();
		BGQShare.setQID(app, qid);
		BGQShare.setMyID(app, myID);
	}
}
