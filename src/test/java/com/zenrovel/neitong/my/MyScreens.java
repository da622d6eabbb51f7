package com.zenrovel.neitong.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.HostSetup;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verify.main.MyAct;
import com.zenrovel.neitong.verifying.AuthenticationFailedAct;
import com.zenrovel.neitong.verifying.NullTextToastShadow;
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
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import qntserver.StubServer;

/**
 * Ground of the My-tab tests: a fresh replacement server, joining a circle through ThirdStepAct,
 * MainAct's "my" tab, and opening each screen from the Intent the program started.
 */
@Config(shadows = NullTextToastShadow.class)
abstract class MyScreens
{
	protected Application app;
	protected StubServer server;
	protected ActivityController<MainAct> mainCtl;
	protected MainAct main;

	@Before
	public void setUp() throws Exception
	{
		HostSetup.prepare();
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ToastManager.class, "mToastManager", null);
		App.isActive = false;
		AuthenticationFailedAct.isAuthentication = false;
		server = TestServer.start(app);
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	/** Joins circle qcode with phone and code through ThirdStepAct (type 0 first, 1 to add one). */
	protected Intent join(String qcode, String phone, String code, int type)
	{
		Intent i = new Intent(app, ThirdStepAct.class).putExtra(ThirdStepAct.EXTRA_QUAN, qcode).putExtra("type", type);
		ThirdStepAct third = Robolectric.buildActivity(ThirdStepAct.class, i).setup().get();
		type(third, R.id.input_phone, phone);
		type(third, R.id.input_shibie, code);
		click(third, R.id.ensure_step_final);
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

	/** MainAct's "my" tab. */
	protected MyAct myTab()
	{
		click(main, R.id.tab_my);
		return (MyAct) main.getLocalActivityManager().getActivity("my");
	}

	/** A small real PNG, Base64 as the app sends it. */
	protected static String png() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	protected <T extends Activity> T open(Class<T> c)
	{
		return Robolectric.buildActivity(c, awaitStart(c)).setup().get();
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

	protected static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
