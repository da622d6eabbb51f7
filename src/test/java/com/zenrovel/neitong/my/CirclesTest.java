/*
 * Tests start from the join flow in ScreenTest. Some join twice so that one person belongs to two
 * circles. They then check the screens against what the app stored: the current circle and person
 * in BGQShare, the circle, contact and favourite databases, and the toasts and views shown.
 * Changes on the server side, such as uploadImage for P3, are made through server.call so that the
 * next data check finds newer data. Services the app starts are read from the application shadow's
 * queue, and services built directly are awaited until they stop themselves.
 */
package com.zenrovel.neitong.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.CheckDataService;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.adapter.ChangeQuanAdapter;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.ChangeQuanAct;
import com.zenrovel.neitong.verify.CollectAct;
import com.zenrovel.neitong.verify.DetailAct;
import com.zenrovel.neitong.verify.main.HomeAct;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verify.main.MyAct;
import com.zenrovel.neitong.verifying.SecondStepAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Favourites, circles (switching them is in MyTabTest), updating contacts, the background data
 * check and the red dot. Seed: circle 100001 "Zenrovel Trading"
 * (Zhang Wei P1 owner; Li Na P2; Wang Fang P3 phone 13800000003) and circle 200002 "Riverside
 * Studio" where Li Na is P12 (code 222333, post Designer).
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesTest extends ScreenTest
{
	@Test
	public void favouritesListTheCollectedPeopleAndOpenTheirCard()
	{
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		click(my, R.id.my_collect);
		CollectAct empty = openStarted(CollectAct.class);
		// noTip shows while there are no favourites.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noTip).getVisibility());
		// DetailAct is opened directly, and its collect button makes P3 a favourite.
		DetailAct detail = open(DetailAct.class, new Intent(app, DetailAct.class).putExtra(DetailAct.EXTRA_PERSON_ID, "P3"));
		click(detail, R.id.collect);

		// Opening favourites again builds a new CollectAct, which reads the stored favourite.
		click(my, R.id.my_collect);
		CollectAct collect = openStarted(CollectAct.class);
		assertEquals(View.GONE, collect.findViewById(R.id.noTip).getVisibility());
		ListView list = (ListView) collect.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Wang Fang", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.performClick();
		assertEquals("P3", awaitStart(DetailAct.class).getStringExtra(DetailAct.EXTRA_PERSON_ID));
		row.findViewById(R.id.call).performClick();
		// The call button starts ACTION_CALL right away with the stored phone number.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000003", call.getDataString());
	}

	@Test
	public void switchingCircleChangesHomeAndStartsTheDataCheck()
	{
		ChangeQuanAct change = twoCirclesAndChangeQuan();
		ListView list = (ListView) change.findViewById(R.id.all_quan);
		// choose marks the current circle, which is row 0.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.choose).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.choose).getVisibility());
		shadowOf(list).performItemClick(1);
		// Tapping another circle finishes ChangeQuanAct at once and makes that circle current.
		assertTrue(change.isFinishing());
		assertEquals("Q2", BGQShare.getQID(app));
		assertEquals("P12", BGQShare.getMyID(app));
		// Drains the started-service queue until CheckDataService appears. Other services are used
		// up and dropped.
		TestServer.waitFor(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null)
			{
				if (CheckDataService.class.getName().equals(i.getComponent().getClassName()))
				{
					return true;
				}
			}
			return false;
		});

		// Home and My are read only after MainAct has gone through pause and resume.
		mainCtl.pause().resume();
		assertEquals("Riverside Studio", text(home(), R.id.quan_name));
		assertEquals("Designer", text(tab(R.id.tab_my, "my"), R.id.post));
	}

	@Test
	public void addingACircleReloadsTheListUpToTheLimit()
	{
		openMain();
		click(home(), R.id.quan_name);
		ChangeQuanAct change = openStarted(ChangeQuanAct.class);
		click(change, R.id.add_quan);
		// add_quan opens SecondStepAct with type 1. join then continues directly at ThirdStepAct.
		assertEquals(1, awaitStart(SecondStepAct.class).getIntExtra("type", 0));
		join("200002", "13800000002", "222333", 1);
		assertEquals(app.getString(R.string.add_bgq_success), ShadowToast.getTextOfLatestToast());
		// The open ChangeQuanAct already lists both circles.
		assertEquals(2, ((ListView) change.findViewById(R.id.all_quan)).getAdapter().getCount());

		fillCircles();
		click(change, R.id.add_quan);
		// Once the limit is reached, add_quan only shows a toast and starts nothing.
		assertEquals(app.getString(R.string.add_bgq_max_count), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void leavingIsOfferedForOtherCirclesOnlyAndRemovesTheirRows()
	{
		ChangeQuanAct change = twoCirclesAndChangeQuan();
		CollectDBHelper collect = new CollectDBHelper(app);
		// A favourite in Q2, so the test can see that leaving the circle deletes it.
		collect.insert("P13", "Q2");
		collect.close();
		click(change, R.id.edit);
		ListView list = (ListView) change.findViewById(R.id.all_quan);
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.remove).getVisibility());
		View other = row(list, 1);
		assertEquals(View.VISIBLE, other.findViewById(R.id.remove).getVisibility());
		shadowOf(list).performItemClick(1);
		// In edit mode a row tap does not switch circles, so Q1 stays current.
		assertEquals("Q1", BGQShare.getQID(app));

		other.findViewById(R.id.remove).performClick();
		// The row is built again so that it shows the adapter's state after remove was tapped.
		other = row(list, 1);
		assertEquals(View.VISIBLE, other.findViewById(R.id.ensure_remove).getVisibility());
		other.findViewById(R.id.ensure_remove).performClick();
		// One confirmation removes the circle from the list and the database, together with its
		// contacts and favourites.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, BGQUtils.getCount(app));
		ContactDBHelper contacts = new ContactDBHelper(app);
		assertEquals(0, contacts.getCount("Q2"));
		contacts.close();
		collect = new CollectDBHelper(app);
		assertFalse(collect.getAllList().contains("P13"));
		collect.close();
	}

	@Test
	public void updateContactsDownloadsOnlyNewerDataAndHomeReloads() throws Exception
	{
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		click(my, R.id.my_update_contact);
		TestServer.waitFor(() -> app.getString(R.string.check_date_already_new).equals(ShadowToast.getTextOfLatestToast()));
		// No newer data yet, so nothing is downloaded.
		assertEquals(0, server.count("downData"));

		// The upload makes P3's data newer. After the update, small_url points to a file named
		// up<number>_s.png.
		server.call("uploadImage", "personID", "P3", "fileUrl", png());
		click(my, R.id.my_update_contact);
		TestServer.waitFor(() -> app.getString(R.string.update_dbing_success).equals(ShadowToast.getTextOfLatestToast()));
		ContactDBHelper db = new ContactDBHelper(app);
		assertTrue(db.getContactFromID("P3").small_url.matches(".*/files/up\\d+_s.png"));
		db.close();
		// After the update the data flag and the tip are cleared, and a refresh mark is set that
		// Home consumes when its tab is shown.
		assertFalse(BGQShare.isUpdateData(app));
		assertEquals(View.INVISIBLE, my.findViewById(R.id.my_update_contact_tip).getVisibility());
		assertTrue(BGQShare.isUpdateContactToRefresh(app));
		click(main, R.id.tab_home);
		assertFalse(BGQShare.isUpdateContactToRefresh(app));
	}

	@Test
	public void dataCheckServiceFollowsTheServerAndLightsTheDot() throws Exception
	{
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		// Built directly, not started by the app. It stops itself when its check is done.
		Service check = Robolectric.buildService(CheckDataService.class).create().get();
		TestServer.waitFor(() -> shadowOf(check).isStoppedBySelf());
		assertFalse(BGQShare.isUpdateData(app));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());

		server.call("uploadImage", "personID", "P3", "fileUrl", png());
		Service again = Robolectric.buildService(CheckDataService.class).create().get();
		TestServer.waitFor(() -> shadowOf(again).isStoppedBySelf());
		assertTrue(BGQShare.isUpdateData(app));
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_update_contact_tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());
		// The check only lights the dot and the tip; it downloads nothing.
		assertEquals(0, server.count("downData"));
	}

	/** Li Na in both circles, 100001 current; ChangeQuanAct opened from Home's circle name. */
	private ChangeQuanAct twoCirclesAndChangeQuan()
	{
		// The MainAct intent from the first join is kept until the second join has added circle
		// 200002.
		Intent toMain = join("100001", "13800000002", "234567", 0);
		join("200002", "13800000002", "222333", 1);
		mainCtl = Robolectric.buildActivity(MainAct.class, toMain).setup();
		main = mainCtl.get();
		assertEquals("Zenrovel Trading", text(home(), R.id.quan_name));
		click(home(), R.id.quan_name);
		return openStarted(ChangeQuanAct.class);
	}

	private HomeAct home()
	{
		return tab(R.id.tab_home, "home");
	}

	private static View row(ListView list, int i)
	{
		// Built with a null convertView each time, so the row reflects the adapter's current
		// state.
		return ((ChangeQuanAdapter) list.getAdapter()).getView(i, null, list);
	}
}
