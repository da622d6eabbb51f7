/*
 * Base class for the Robolectric screen tests. Before each test it prepares the host, clears
 * static state left by an earlier test in the same sandbox, and starts a StubServer that the app
 * is pointed at. After each test it stops that server. Subclasses drive screens by building
 * activities, setting text and clicking views, and by catching the intents the app starts through
 * awaitStart, which pumps the main looper. join and openMain take a test through ThirdStepAct to
 * MainAct and keep MainAct in mainCtl and main, which tab reads.
 */
package com.zenrovel.neitong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verify.main.NoticeAct;
import com.zenrovel.neitong.verifying.AuthenticationFailedAct;
import com.zenrovel.neitong.verifying.ThirdStepAct;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import qntserver.StubServer;

/**
 * Common ground of the screen tests: the host setup, the process-wide flags reset and a fresh
 * replacement server per test; helpers to open screens, type, tap, wait for the next screen, join
 * a circle through ThirdStepAct and open MainAct's tabs.
 */
public abstract class ScreenTest
{
	protected Application app;
	protected StubServer server;
	/**
	 * Set by openMain, and by subclasses directly, so a test can pause and resume MainAct. tab
	 * reads main.
	 */
	protected ActivityController<MainAct> mainCtl;
	protected MainAct main;

	@Before
	public void startServer() throws Exception
	{
		// Runs before anything else, because no activity can be built without it.
		HostSetup.prepare();
		app = RuntimeEnvironment.getApplication();
		// statics outlive a test in the same sandbox
		ReflectionHelpers.setStaticField(ToastManager.class, "mToastManager", null);
		App.isActive = false;
		App.mPushNotice = null;
		AuthenticationFailedAct.isAuthentication = false;
		NoticeAct.stopNet();
		// Started after the reset. TestServer also stores the server's address in the app's
		// settings.
		server = TestServer.start(app);
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent)
	{
		// setup runs create, start, postCreate, resume and visible, so the returned activity is
		// already on screen.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected <T extends Activity> T open(Class<T> c)
	{
		return open(c, new Intent(app, c));
	}

	/** Opens the activity of class c that the program starts next. */
	protected <T extends Activity> T openStarted(Class<T> c)
	{
		return open(c, awaitStart(c));
	}

	/** Runs the main looper until an activity of class c is started (others are skipped). */
	protected Intent awaitStart(Class<?> c)
	{
		// A one-element array lets the lambda store the match, because a captured local must be
		// effectively final.
		Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			Intent i;
			// Each started intent is used up as it is read. Intents for other classes are
			// therefore dropped and a later awaitStart will not see them.
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null)
			{
				// Intents without a component never match.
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
		// performClick returns false when the view has no click listener. That fails the test with
		// the view's entry name, for example "no listener on ensure_step_final".
		assertTrue("no listener on " + a.getResources().getResourceEntryName(id), a.findViewById(id).performClick());
	}

	protected static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Joins circle qcode with phone and code through ThirdStepAct (type 0 first, 1 to add one). */
	protected Intent join(String qcode, String phone, String code, int type)
	{
		// The type extra chooses the path: 0 is the first circle and ends in MainAct, while 1 adds
		// a circle and closes ThirdStepAct.
		ThirdStepAct third = open(ThirdStepAct.class, new Intent(app, ThirdStepAct.class)
				.putExtra(ThirdStepAct.EXTRA_QUAN, qcode).putExtra("type", type));
		type(third, R.id.input_phone, phone);
		type(third, R.id.input_shibie, code);
		click(third, R.id.ensure_step_final);
		// For type 0 the MainAct intent is returned, so the caller can build MainAct with the
		// app's own extras. For type 1 it waits until ThirdStepAct finishes and then returns null.
		if (type == 0)
		{
			return awaitStart(MainAct.class);
		}
		TestServer.waitFor(third::isFinishing);
		return null;
	}

	/** Joins circle 100001 as Zhang Wei (P1, the owner) and opens MainAct. */
	protected MainAct openMain()
	{
		return openMain("13800000001", "123456");
	}

	protected MainAct openMain(String phone, String code)
	{
		mainCtl = Robolectric.buildActivity(MainAct.class, join("100001", phone, code, 0)).setup();
		return main = mainCtl.get();
	}

	/** Taps MainAct's tab id and returns its hosted activity, tag as MainAct names it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(int id, String tag)
	{
		click(main, id);
		// getActivity returns null if no tab activity has that tag. The unchecked cast fails only
		// where the caller uses the result as T.
		return (T) main.getLocalActivityManager().getActivity(tag);
	}

	/** Stores a circle the way InitDataTask does and makes it the current one. */
	protected void storeCircle(String qid, String qcode, String myID)
	{
		// Only the fields below are set, rootID is always G1, and the shares make this circle the
		// current one for any screen opened afterwards.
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

	/** Stores placeholder circles up to the app's limit (max_bgq_count). */
	protected void fillCircles()
	{
		BgqDBHelper db = new BgqDBHelper(app);
		// Counting starts at the stored count. With 2 circles stored and a limit of 5, it adds X2,
		// X3 and X4. If the count already meets the limit, nothing is added.
		for (int i = BGQUtils.getCount(app); i < app.getResources().getInteger(R.integer.max_bgq_count); i++)
		{
			OfficeQ o = new OfficeQ();
			// Only QID is set, because these rows exist only to raise the count.
			o.QID = "X" + i;
			db.insert(o);
		}
		db.close();
	}

	/** A small real PNG, Base64 as the app sends it. */
	protected static String png() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new RGB BufferedImage has all pixels zero, so the PNG is a black 16x16 image.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
