/*
 * Covers a device that already holds circles, stored with storeCircle before each screen starts.
 * MainAct, AuthenticationFailedAct, FirstAct, NetSettingAct and a raw RestNetCallHelper call run
 * against the test server. The server's per-name call counts and recorded parameters show what the
 * app sent. Steps that depend on timing advance the main looper clock by hand, and connectivity is
 * switched through the ConnectivityManager shadow.
 */
package com.zenrovel.neitong.verifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.RestNetCallHelper;
import com.zenrovel.neitong.model.SimpleNetCallBack;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.model.share.CacheDataUtil;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.model.share.FirmShare;
import com.zenrovel.neitong.model.share.InitShare;
import com.zenrovel.neitong.verify.NetSettingAct;
import com.zenrovel.neitong.verify.main.MainAct;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A joined device: forced sign-out, the upgrade of version 1 and 2 data, the server address and
 * the device report of each stored circle.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends ScreenTest
{
	/**
	 * Collects the personID of every submitInfo call into a set, so the check ignores the order in
	 * which circles report and collapses repeated reports of the same id.
	 */
	private Set<String> reported()
	{
		Set<String> ids = new HashSet<>();
		server.calls("submitInfo").forEach(c -> ids.add(c.get("personID")));
		return ids;
	}

	@Test
	public void mainReportsEachStoredCircleAtStartAndOnReconnect()
	{
		// Two circles are stored, so MainAct sends one submitInfo per circle, two in all.
		storeCircle("Q2", "200002", "P11");
		storeCircle("Q1", "100001", "P1");
		ActivityController<MainAct> online = Robolectric.buildActivity(MainAct.class).setup();
		TestServer.waitFor(() -> server.count("submitInfo") == 2);
		assertEquals(new HashSet<>(Arrays.asList("P1", "P11")), reported());
		online.pause().stop().destroy();

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network a new MainAct sends nothing: after 500 ms the count is still 2.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainAct.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2, server.count("submitInfo"));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Restoring a Wi-Fi connection and broadcasting CONNECTIVITY_ACTION makes both circles
		// report again, which brings the count to 4.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> server.count("submitInfo") == 4);
	}

	@Test
	public void statusTwoOpensTheSignOutAndOkWipesTheDevice()
	{
		storeCircle("Q1", "100001", "P1");
		// another phone verifies as Zhang Wei, so this device's next call is answered with 2
		server.call("verifyIdentity", "QCode", "100001", "phone", "13800000001", "UDID", MD5.createPassword("123456"),
				"IMEI", "another-phone");
		// MainAct's call for this device gets the refusal, and MainAct starts
		// AuthenticationFailedAct with a reason extra.
		Robolectric.buildActivity(MainAct.class).setup();
		Intent out = awaitStart(AuthenticationFailedAct.class);
		assertNotNull(out.getStringExtra(AuthenticationFailedAct.EXTRA_REASON));

		open(AuthenticationFailedAct.class, out);
		// The main looper is advanced 100 ms so the sign-out dialog is up before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.authentication_failed_title), shadowOf(dialog).getTitle());
		// OK leads back to FirstStepAct and clears the stored circle id, the own id and every
		// stored circle.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(awaitStart(FirstStepAct.class));
		assertNull(BGQShare.getQID(app));
		assertNull(BGQShare.getMyID(app));
		assertEquals(0, new BgqDBHelper(app).getCount());
	}

	@Test
	public void launchUpgradesTheDataOfVersionsOneAndTwo()
	{
		InitShare.setShowWelcome(app, false);
		// With the welcome off and msIsProcessInit set, each launch below ends in MainAct once its
		// upgrade is done.
		App.msIsProcessInit = new Object();
		for (int version = 2; version >= 1; version--)
		{
			// Each pass writes the old firm preferences and an app version of 2, then 1, before
			// FirstAct starts.
			DataShare.setAppVersion(app, version);
			app.getSharedPreferences("firm", Context.MODE_PRIVATE).edit().putString("persionID", "P1")
					.putString("parentID", "G1").putString("firmname", "Zenrovel Trading").putString("qcode", "100001")
					.putString("app_password", MD5.createPassword("123456")).commit();
			open(FirstAct.class, new Intent(Intent.ACTION_MAIN).setClass(app, FirstAct.class));
			// One second of main looper time lets the splash run the upgrade and start MainAct.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertNotNull(awaitStart(MainAct.class));

			OfficeQ q = BGQUtils.getOffice(app);
			assertEquals("P1", q.QID);
			assertEquals("P1", q.myID);
			assertEquals("G1", q.rootID);
			assertEquals("Zenrovel Trading", q.QName);
			// Only the version 2 upgrade carries qcode over; the version 1 upgrade leaves QCode
			// empty although qcode was written.
			assertEquals(version == 2 ? "100001" : "", q.QCode);
			assertEquals(MD5.createPassword("123456"), q.UDID);
			assertEquals("P1", BGQShare.getMyID(app));
			// Both upgrades end at version 3, and FirmShare no longer holds a current person id.
			assertEquals(3, DataShare.getAppVersion(app));
			assertNull(FirmShare.getCurrentPersonID(app));
			CacheDataUtil.deleteAll(app);
		}
	}

	@Test
	public void aCallBehindTheProgressDialogEndsOnce()
	{
		SecondStepAct second = open(SecondStepAct.class);
		// A one-element array lets the anonymous callback change the count, which a captured local
		// int cannot do.
		int[] ends = { 0 };
		// SecondStepAct serves as the context for a raw verifyQ call with its own callback.
		RestNetCallHelper.callNet(second, NetApiConfig.verifyQ, NetApiConfig.verifyQ_NetRequest(second, "100001"), "verifyQ",
				new SimpleNetCallBack() {
					@Override
					public void onEnd(String ID)
					{
						ends[0]++;
					}
				});
		TestServer.waitFor(() -> ends[0] > 0);
		// After the first onEnd, another 100 ms of main looper time pass, so a second onEnd would
		// arrive before the check that it ran exactly once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, ends[0]);
	}

	@Test
	public void netSettingSendsTheNextCallsToTheChosenAddress()
	{
		NetSettingAct pick = open(NetSettingAct.class);
		click(pick, R.id.serverdebug2);
		String debug2 = app.getString(R.string.serveraddr_debug2);
		// The choice takes effect at once in NetApiConfig.ServerAddr and is also saved in
		// InitShare.
		assertEquals(debug2, NetApiConfig.ServerAddr);
		assertEquals(debug2, InitShare.getServerAddr(app));
		assertTrue(pick.isFinishing());
		assertNotNull(awaitStart(FirstStepAct.class));

		NetSettingAct typed = open(NetSettingAct.class);
		// Opened again, the screen shows the saved address in current.
		assertEquals(debug2, ((TextView) typed.findViewById(R.id.current)).getText().toString());
		String addr = "http://127.0.0.1:" + server.getPort();
		// The spaces around the typed address are dropped: the stored address equals addr without
		// them.
		type(typed, R.id.serveredit, " " + addr + " ");
		click(typed, R.id.servereditbtn);
		assertEquals(addr, NetApiConfig.ServerAddr);

		SecondStepAct second = open(SecondStepAct.class);
		type(second, R.id.input_quan_number, "100001");
		click(second, R.id.next_step);
		// The verifyQ call now reaches the test server through the typed address, and the server
		// counts it once.
		assertNotNull(awaitStart(ThirdStepAct.class));
		assertEquals(1, server.count("verifyQ"));
	}
}
