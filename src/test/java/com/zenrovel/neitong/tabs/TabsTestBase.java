package com.zenrovel.neitong.tabs;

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
import com.zenrovel.neitong.verifying.NullTextToastShadow;
import com.zenrovel.neitong.verifying.ThirdStepAct;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import qntserver.StubServer;

/**
 * A fresh replacement server per test; join() enters its seeded circle 100001 the way the program
 * does (ThirdStepAct, verifyIdentity, InitDataTask) and returns the Intent that opens MainAct.
 */
@Config(shadows = NullTextToastShadow.class)
abstract class TabsTestBase {
	protected Application app;
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(ToastManager.class, "mToastManager", null);
		App.isActive = true;
		server = TestServer.start(app);
		HostSetup.prepare();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected Intent join(String phone, String code) {
		Activity third = open(ThirdStepAct.class, new Intent(app, ThirdStepAct.class).putExtra(ThirdStepAct.EXTRA_QUAN, "100001"));
		((TextView) third.findViewById(R.id.input_phone)).setText(phone);
		((TextView) third.findViewById(R.id.input_shibie)).setText(code);
		third.findViewById(R.id.ensure_step_final).performClick();
		return awaitStart(MainAct.class);
	}

	protected static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Runs the main looper until an activity of class c is started; others are skipped. */
	protected Intent awaitStart(Class<?> c) {
		Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
