/*
 * Robolectric tests of the Notice tab, reading notices, notices of another circle and pushed
 * messages. Before each test P2's user joins a second circle and opens the main screen, and
 * afterwards the main activity is torn down, so every test starts with both circles' notices on
 * the server. List requests are recorded per person with a direction code: 0 for the first page, 2
 * for older than a time and 1 for newer than a time. Pushes are simulated by broadcasting the push
 * library's message-received action with a JSON payload, then idling the main looper so receivers
 * and dialogs run. Helpers read the list adapter, whose last row is the footer, and filter
 * recorded server calls.
 */
package com.zenrovel.neitong.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.App;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.NoticeInformationAct;
import com.zenrovel.neitong.verify.OtherNoticeAct;
import com.zenrovel.neitong.verify.PushDetailAct;
import com.zenrovel.neitong.verify.PushDialogAct;
import com.zenrovel.neitong.verify.QuanNoticeListAct;
import com.zenrovel.neitong.verify.main.NoticeAct;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Received notices and pushes. Li Na joins "Riverside Studio" (P12, one unread
 * "Studio schedule") and then "Zenrovel Trading" (P2, current: "Sales targets", "Quarterly
 * meeting", "Welcome to Zenrovel Trading", all unread) through ThirdStepAct; MainAct then runs
 * against the replacement server. A push is the broadcast the push service would deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest extends ScreenTest
{
	@Before
	public void joinTwoCircles()
	{
		// Joins the second circle first, so the main screen opens on the first circle's P2 person
		// with the other circle in the background.
		join("200002", "13800000002", "222333", 1);
		openMain("13800000002", "234567");
	}

	@After
	public void closeMain()
	{
		// Drives the main activity through pause, stop and destroy so its receivers and background
		// work do not carry into the next test.
		mainCtl.pause().stop().destroy();
	}

	@Test
	public void noticeTabFetchesTheCircleNotices()
	{
		NoticeAct tab = openNoticeTab(3);
		assertEquals("Sales targets", item(tab, 0).title);
		assertEquals("Welcome to Zenrovel Trading", item(tab, 2).title);
		Map<String, String> first = listCalls("P2").get(0);
		// The first list request uses direction 0, meaning the newest page with no time bound.
		assertEquals("0", first.get("direction"));
		TextView row = (TextView) list(tab).getChildAt(0).findViewById(R.id.from);
		assertEquals(app.getString(R.string.notice_source, "Zhang Wei"), row.getText().toString());
		// Unread rows carry the unread icon.
		assertTrue(hasIcon(tab, 0, R.drawable.icon_notice));
		// errorTxt stays hidden when the fetch succeeded.
		assertEquals(View.INVISIBLE, tab.findViewById(R.id.errorTxt).getVisibility());
		// fewer than 20: nothing more to load
		assertEquals(View.GONE, tab.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void loadMoreAndRefreshPageByTime()
	{
		for (int i = 1; i <= 22; i++)
		{
			// 22 extra notices plus the seeded 3 make 25, more than the first page of 20.
			server.addNotice("P2", "1", "Extra " + i, "<p>" + i + "</p>");
		}
		NoticeAct tab = openNoticeTab(20);
		assertEquals("Extra 22", item(tab, 0).title);
		long oldest = item(tab, 19).time;

		// scrolling to the footer asks for the 20 before the oldest shown
		list(tab).setSelection(20);
		TestServer.waitFor(() -> count(tab) == 25);
		Map<String, String> more = last(listCalls("P2"));
		assertEquals("2", more.get("direction"));
		// The older page is bounded by the time of the oldest row shown, so no notice is fetched
		// twice.
		assertEquals("" + oldest, more.get("time"));
		assertEquals("Welcome to Zenrovel Trading", item(tab, 24).title);
		// The second page returned only 5, fewer than 20, so the footer hides.
		assertEquals(View.GONE, tab.findViewById(R.id.footer).getVisibility());

		long newest = item(tab, 0).time;
		server.addNotice("P2", "1", "Fresh", "<p>new</p>");
		// A refresh asks with direction 1 for notices newer than the top row's time; only the one
		// added notice comes back, making 26.
		tab.findViewById(R.id.refresh).performClick();
		TestServer.waitFor(() -> count(tab) == 26);
		Map<String, String> refresh = last(listCalls("P2"));
		assertEquals("1", refresh.get("direction"));
		assertEquals("" + newest, refresh.get("time"));
		assertEquals("Fresh", item(tab, 0).title);
	}

	@Test
	public void readingANoticeMarksItReadAndChangesItsIcon()
	{
		NoticeAct tab = openNoticeTab(3);
		shadowOf(list(tab)).performItemClick(0);
		Intent i = awaitStart(NoticeInformationAct.class);
		// The clicked notice travels as a parcelable extra that keeps the person id used to fetch
		// its content.
		assertEquals("P2", ((Notice) i.getParcelableExtra("notice")).MyID);
		NoticeInformationAct info = open(NoticeInformationAct.class, i);
		WebView web = (WebView) info.findViewById(R.id.webview);
		TestServer.waitFor(() -> page(web).contains("sales targets for next quarter"));
		assertTrue(page(web).contains("Sales targets"));
		assertTrue(page(web).contains(app.getString(R.string.notice_source, "Zhang Wei")));
		// The reading screen sets RESULT_OK once the content is shown, and sets the data-changed
		// flag, so the list knows to reload.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertTrue(BGQShare.getDataSetChanged(app));

		// back on the list, the data-changed flag reloads it with the read icon
		mainCtl.pause().resume();
		TestServer.waitFor(() -> hasIcon(tab, 0, R.drawable.icon_notice_read));
		assertTrue(hasIcon(tab, 1, R.drawable.icon_notice));
	}

	@Test
	public void failedContentShowsReloadWhichRetries()
	{
		// A notice whose id the server does not have, so the content request fails.
		Notice gone = new Notice();
		gone.ID = "N999";
		gone.title = "Gone";
		gone.MyID = "P2";
		Intent i = new Intent(app, NoticeInformationAct.class).putExtra("notice", gone);
		NoticeInformationAct info = open(NoticeInformationAct.class, i);
		View reload = info.findViewById(R.id.reload_all);
		TestServer.waitFor(() -> reload.getVisibility() == View.VISIBLE);
		// The failure shows the server's message as a toast and reveals the reload button.
		assertEquals("This notice no longer exists.", ShadowToast.getTextOfLatestToast());
		reload.performClick();
		// Reload hides itself at once and shows again only after the retry fails too.
		assertEquals(View.INVISIBLE, reload.getVisibility());
		// Two getNoticeContent calls prove the retry really went to the server.
		TestServer.waitFor(() -> server.count("getNoticeContent") == 2 && reload.getVisibility() == View.VISIBLE);
		// Even without content the page shows the title taken from the notice extra.
		assertTrue(page((WebView) info.findViewById(R.id.webview)).contains("Gone"));
	}

	@Test
	public void otherCircleNoticesFromTheBadgeToReading()
	{
		NoticeAct tab = openNoticeTab(3);
		TextView badge = (TextView) tab.findViewById(R.id.other_bgq_noread_count);
		// the other circle's notices come in the background, for that circle's person
		TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		// The other circle's list is requested as P12 with direction 0.
		assertEquals("0", listCalls("P12").get(0).get("direction"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.quan_notice).getVisibility());

		tab.findViewById(R.id.quan_notice).performClick();
		QuanNoticeListAct circles = openStarted(QuanNoticeListAct.class);
		ListView rows = (ListView) circles.findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Riverside Studio", text(row, R.id.QName));
		assertEquals("Studio schedule", text(row, R.id.QNoticeNew));
		assertEquals("1", text(row, R.id.QNoticeNoRead));

		shadowOf(rows).performItemClick(0);
		Intent toOther = awaitStart(OtherNoticeAct.class);
		assertEquals("P12", toOther.getStringExtra("MyId"));
		OtherNoticeAct other = open(OtherNoticeAct.class, toOther);
		assertEquals("Riverside Studio", ((TextView) other.findViewById(R.id.titlebar_text)).getText().toString());
		ListView list = (ListView) other.findViewById(R.id.listView);
		// One notice plus the footer row.
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		Intent toInfo = awaitStart(NoticeInformationAct.class);
		NoticeInformationAct info = open(NoticeInformationAct.class, toInfo);
		TestServer.waitFor(() -> shadowOf(info).getResultCode() == Activity.RESULT_OK);
		// The other circle's content is fetched as P12, the person from the started intent.
		assertEquals("P12", last(server.calls("getNoticeContent")).get("personID"));

		// read: the badge goes on the next visit of the tab
		mainCtl.pause().resume();
		TestServer.waitFor(() -> badge.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void pushedNoticeRefreshesTheListAndOpensIt()
	{
		NoticeAct tab = openNoticeTab(3);
		String id = server.addNotice("P2", "1", "Pushed news", "<p>Read me now</p>");
		push(id, "1");
		// The receiver keeps the pushed notice in App.mPushNotice.
		assertEquals(id, App.mPushNotice.ID);
		// The push also refreshes the current circle's list, putting the new notice on top.
		TestServer.waitFor(() -> count(tab) == 4 && "Pushed news".equals(item(tab, 0).title));

		PushDetailAct detail = openStarted(PushDetailAct.class);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		TestServer.waitFor(() -> page(web).contains("Read me now"));
		assertTrue(((TextView) detail.findViewById(R.id.quan_name)).getText().toString().contains("Zenrovel Trading"));
	}

	@Test
	public void pushInTheBackgroundOpensOnceOnReturn()
	{
		openNoticeTab(3);
		// Marks the app as in the background, so the push is stored rather than opened.
		App.isActive = false;
		// Clears intents started so far, so the null check below sees only what the push started.
		drainStarted();
		push(server.addNotice("P2", "1", "While away", "<p>x</p>"), "1");
		assertNull(shadowOf(app).getNextStartedActivity());

		// Returning to the foreground opens the stored push exactly once; a second return opens
		// nothing.
		mainCtl.pause().resume();
		awaitStart(PushDetailAct.class);
		App.isActive = false;
		mainCtl.pause().resume();
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void agreedLocationRequestStartsReportingAndOffersGps()
	{
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// With GPS off, agreeing to report location also asks to turn GPS on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PushDialogAct dialogAct = openLocationPush("3");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Zenrovel Trading"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TestServer.waitFor(() -> server.count("locationReply") == 1);
		// The reply is 1 for agreed and is sent as P2.
		assertEquals("1", server.calls("locationReply").get(0).get("reply"));
		assertEquals("P2", server.calls("locationReply").get(0).get("personID"));
		TestServer.waitFor(() -> SendLocationService.class.getName().equals(startedService()));

		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.open_gps), shadowOf(gps).getMessage().toString());
		gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The GPS dialog's positive button opens location settings, and the push dialog screen
		// then finishes.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(dialogAct.isFinishing());
	}

	@Test
	public void pushTypesTakeTheirPaths()
	{
		// 2 (video) opens like 1
		push(server.addNotice("P2", "2", "Video", "<p>v</p>"), "2");
		// Type 2 takes the same path as type 1 and opens the detail screen.
		awaitStart(PushDetailAct.class);

		// a refused location request stops reporting
		openLocationPush("3");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestServer.waitFor(() -> server.count("locationReply") == 1);
		// A refused request replies 0 and stops the location reporting service.
		assertEquals("0", server.calls("locationReply").get(0).get("reply"));
		TestServer.waitFor(() -> {
			Intent s = shadowOf(app).getNextStoppedService();
			return s != null && SendLocationService.class.getName().equals(s.getComponent().getClassName());
		});

		// 4 only tells that location was turned off
		PushDialogAct off = openLocationPush("4");
		AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
		// Type 4 only shows a message naming the circle, and closes on its button.
		assertEquals(app.getString(R.string.close_location_title, "Zenrovel Trading"), shadowOf(told).getMessage().toString());
		told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(off.isFinishing());

		// a payload Notice cannot read (type as a number) is dropped
		drainStarted();
		// Type as a JSON number instead of a string makes the payload unreadable, so nothing is
		// started.
		broadcast("{\"noticeID\":\"N1\",\"type\":3,\"MyID\":\"P2\"}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	/** MainAct's Notice tab, once its first fetch shows rows notices. */
	private NoticeAct openNoticeTab(int rows)
	{
		NoticeAct tab = tab(R.id.tab_notice, "notice");
		TestServer.waitFor(() -> count(tab) == rows);
		return tab;
	}

	private PushDialogAct openLocationPush(String type)
	{
		// Adds a notice of the given type on the server, then pushes its id with the same type.
		push(server.addNotice("P2", type, "Location", ""), type);
		Intent i = awaitStart(PushDialogAct.class);
		// The notice passed to the dialog screen carries the pushed type as a number, parsed from
		// the string type.
		assertEquals(Integer.parseInt(type), ((Notice) i.getParcelableExtra(PushDialogAct.EXTRA_DATA)).type);
		return open(PushDialogAct.class, i);
	}

	private void push(String id, String type)
	{
		// The payload keeps type as a string and uses the current time, unread and person P2,
		// which is the shape the receiver reads.
		broadcast("{\"noticeID\":\"" + id + "\",\"title\":\"t\",\"from\":\"Zenrovel Trading\",\"time\":"
				+ System.currentTimeMillis() + ",\"isRead\":0,\"type\":\"" + type + "\",\"MyID\":\"P2\"}");
	}

	private void broadcast(String message)
	{
		// Robolectric delivers broadcasts through the main looper, so the looper is idled before
		// the test checks the result.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message));
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drainStarted()
	{
		idle();
		// Each call removes one started intent, so the empty loop stops when the queue is empty.
		while (shadowOf(app).getNextStartedActivity() != null)
		{
		}
	}

	private String startedService()
	{
		Intent s = shadowOf(app).getNextStartedService();
		return s == null ? null : s.getComponent().getClassName();
	}

	private List<Map<String, String>> listCalls(String person)
	{
		List<Map<String, String>> calls = server.calls("getNoticeList");
		// Removes, in place, every recorded call for another person, keeping the order in which
		// the calls were made.
		calls.removeIf(c -> !person.equals(c.get("personID")));
		return calls;
	}

	private static <T> T last(List<T> l)
	{
		// Throws on an empty list, so callers use it only after a call has been seen.
		return l.get(l.size() - 1);
	}

	private static ListView list(Activity a)
	{
		return (ListView) a.findViewById(R.id.listView);
	}

	/** notice rows, without the footer */
	private static int count(Activity a)
	{
		// The adapter counts the footer as a row, so one is subtracted; an adapter of 3 rows means
		// 2 notices.
		return list(a).getAdapter().getCount() - 1;
	}

	private static Notice item(Activity a, int position)
	{
		return (Notice) list(a).getAdapter().getItem(position);
	}

	/** the row's title carries this drawable (unread or read icon) */
	private static boolean hasIcon(Activity a, int position, int drawable)
	{
		ListView l = list(a);
		View row = l.getAdapter().getView(position, null, l);
		// Index 0 of getCompoundDrawables is the left-hand drawable; comparing constant states
		// tells whether both came from the same drawable resource.
		Drawable d = ((TextView) row.findViewById(R.id.name)).getCompoundDrawables()[0];
		return d.getConstantState() == a.getResources().getDrawable(drawable).getConstantState();
	}

	private static String page(WebView web)
	{
		// Returns an empty string before any HTML is loaded, so contains checks fail and waits
		// keep polling instead of throwing.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
