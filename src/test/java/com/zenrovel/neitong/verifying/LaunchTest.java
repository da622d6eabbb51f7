/*
 * Tests the splash screen FirstAct, the welcome guide and the agreement box on FirstStepAct, with
 * the main looper's clock advanced by hand so the splash delays can be measured. The launch helper
 * opens FirstAct with a launcher intent and then lets a set time pass.
 * shadowOf(app).getNextStartedActivity() and awaitStart then show which screen the splash chose.
 * Tests set App.msIsProcessInit to null together with the process-start steps, and to a new object
 * otherwise.
 */
package com.zenrovel.neitong.verifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.DescriptionAct;
import com.zenrovel.neitong.verify.main.MainAct;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The splash routing, the welcome guide and the agreement box. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends ScreenTest
{
	/**
	 * Sends the ACTION_MAIN and CATEGORY_LAUNCHER intent the home screen would send, then advances
	 * the main looper clock by waitMs so the splash's delayed step can run.
	 */
	private void launch(long waitMs)
	{
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FirstAct.class);
		open(FirstAct.class, main);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
	}

	@Test
	public void freshInstallWaitsThreeSecondsThenWelcomesAndReportsTheLaunch()
	{
		// process start: the server address comes from the settings
		NetApiConfig.ServerAddr = "";
		// The application's onCreate is run again by hand after the static address is emptied, the
		// way a fresh process would start.
		app.onCreate();
		App.msIsProcessInit = null;
		// Nothing has started at 2900 ms and WelcomAct has started by 3050 ms, which brackets the
		// three-second splash of a first launch.
		launch(2900);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomAct.class.getName(), next.getComponent().getClassName());
		// A from value of 0 makes WelcomAct's button go on to FirstStepAct, as the welcome test
		// checks. The default of 1 here rules out a missing extra.
		assertEquals(0, next.getIntExtra("from", 1));
		// The launch is reported once, in the background.
		TestServer.waitFor(() -> server.count("updataStatistics") == 1);
	}

	@Test
	public void leavingDuringTheSplashHoldsTheNextScreenUntilItShowsAgain()
	{
		App.msIsProcessInit = new Object();
		ActivityController<FirstAct> splash = Robolectric.buildActivity(FirstAct.class,
				new Intent(Intent.ACTION_MAIN).setClass(app, FirstAct.class)).setup();
		// The splash is paused and stopped before its delay ends, and 1500 ms later still no
		// screen has started.
		splash.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Coming back to the foreground releases the start of WelcomAct that was held.
		splash.restart().resume();
		assertNotNull(awaitStart(WelcomAct.class));
	}

	@Test
	public void laterLaunchesRouteByWelcomeFlagAndStoredCircle()
	{
		App.msIsProcessInit = new Object();
		InitShare.setShowWelcome(app, false);
		// With the welcome off and no stored circle, the splash goes to FirstStepAct; after a
		// circle is stored, the next launch goes to MainAct.
		launch(1050);
		assertNotNull(awaitStart(FirstStepAct.class));

		storeCircle("Q1", "100001", "P1");
		launch(1050);
		assertNotNull(awaitStart(MainAct.class));
		// Each of the two launches sends one updataStatistics report, hence the count of 2.
		TestServer.waitFor(() -> server.count("updataStatistics") == 2);
	}

	@Test
	public void welcomeShowsThePictureAndItsButtonGoesOn()
	{
		WelcomAct welcome = open(WelcomAct.class, new Intent(app, WelcomAct.class).putExtra("from", 0));
		ImageView pic = (ImageView) welcome.findViewById(R.id.pic_welcome);
		assertNotNull(pic.getDrawable());
		assertEquals(View.VISIBLE, pic.getVisibility());
		int w = welcome.getWindowManager().getDefaultDisplay().getWidth();
		// The picture's height is the display width scaled by 5219 over 720. A 1080-pixel-wide
		// display gives 1080 / 720 * 5219 = 7828.5, which the int cast cuts to 7828.
		assertEquals((int) (w / 720f * 5219), ((LinearLayout.LayoutParams) pic.getLayoutParams()).height);

		click(welcome, R.id.btn_welcome);
		assertNotNull(awaitStart(FirstStepAct.class));
		assertTrue(welcome.isFinishing());
		// Going on also turns the welcome flag off.
		assertFalse(InitShare.isShowWelcome(app));

		// opened from About (no "from"): the button only closes
		WelcomAct about = open(WelcomAct.class);
		click(about, R.id.btn_welcome);
		assertTrue(about.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void untickedAgreementBlocksEveryPathAndTheAgreementOpens()
	{
		FirstStepAct act = open(FirstStepAct.class);
		ImageView box = (ImageView) act.findViewById(R.id.check_user_accord_img);
		// The box starts ticked, so this first tap unticks it and shows
		// validation_agreed_box_icon.
		click(act, R.id.check_user_accord_btn);
		assertEquals(R.drawable.validation_agreed_box_icon, shadowOf(box.getDrawable()).getCreatedFromResId());
		for (int id : new int[] { R.id.blue, R.id.green, R.id.yellow })
		{
			// Toasts are reset in each round so that each assertion sees the toast of its own
			// click.
			ShadowToast.reset();
			click(act, id);
			assertEquals(app.getString(R.string.identity_authen_no_read_agreement), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// The refused taps leave the mock mode off.
		assertFalse(MockShare.isMock(app));

		// The agreement link opens DescriptionAct even while the box is unticked.
		click(act, R.id.user_accord);
		assertNotNull(awaitStart(DescriptionAct.class));

		// A second tap ticks the box again, after which green opens RegistAct and yellow opens
		// SecondStepAct.
		click(act, R.id.check_user_accord_btn);
		assertEquals(R.drawable.validation_agreed_icon, shadowOf(box.getDrawable()).getCreatedFromResId());
		click(act, R.id.green);
		assertNotNull(awaitStart(RegistAct.class));
		click(act, R.id.yellow);
		assertNotNull(awaitStart(SecondStepAct.class));
	}
}
