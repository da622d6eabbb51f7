/*
 * Drives the sent-notice screens end to end under Robolectric, with the in-process test server
 * answering every request. Each test joins the circle, opens the Work tab and clicks through the
 * list, detail, read-state, compose and chooser screens. Started activities are only recorded, not
 * launched, so each step takes the recorded intent and opens the next screen itself. returnResult
 * likewise hands a finished chooser's result back to the compose screen by hand.
 * TestServer.waitFor polls for background loads, and server.calls and server.count show which
 * requests the app actually sent, so every expected count and order here depends on the server's
 * seed data.
 */
package com.zenrovel.neitong.sent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.adapter.NoticeOfficeAdapter;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.verify.DetailAct;
import com.zenrovel.neitong.verify.MobileNoticeInformationAct;
import com.zenrovel.neitong.verify.MobileOfficeHighNoticeAct;
import com.zenrovel.neitong.verify.NewOfficeNoticeAct;
import com.zenrovel.neitong.verify.NoticeSendSituationAct;
import com.zenrovel.neitong.verify.choosees.MulAdapter;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sent notices, writing one and the mass SMS chooser, from the Work tab
 * against the replacement server. Seed: Zhang Wei (P1, may send) in circle 100001 sent "Quarterly
 * meeting" (to P2-P6, read by Wang Fang) and "Sales targets"; Sales holds Li Na and North Team
 * (Wang Fang, Liu Yang).
 */
@RunWith(RobolectricTestRunner.class)
public class SentNoticesTest extends ScreenTest
{
	@Test
	public void sentNoticeShowsItsContentWhoReadItAndForwards()
	{
		// The list is newest first, as the paging test shows, so the notice sent later sits in row
		// 0.
		MobileOfficeHighNoticeAct list = openSentNotices(2);
		// rows unwraps the HeaderViewListAdapter, so getItem indexes data rows and never the
		// footer.
		NoticeOfficeAdapter rows = rows(list);
		assertEquals("Sales targets", rows.getItem(0).title);
		assertEquals("Quarterly meeting", rows.getItem(1).title);

		// List position 1 is data row 1 here, the older notice; the forward screen below confirms
		// this by showing its title.
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
		MobileNoticeInformationAct info = openStarted(MobileNoticeInformationAct.class);
		WebView web = (WebView) info.findViewById(R.id.webview);
		// The body loads asynchronously through loadDataWithBaseURL, so the test polls the last
		// loaded data instead of asserting at once.
		TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("room 301"));

		// the read lists come from the server's answer: only Wang Fang has opened it
		info.findViewById(R.id.to_next).performClick();
		NoticeSendSituationAct situation = openStarted(NoticeSendSituationAct.class);
		// Recipients P2 to P6 are split by read state. P3 alone has read, so the other four stay
		// in the unread list and its count reads 4.
		assertEquals("[Wang Fang]", names(situation, R.id.has_read_all_list).toString());
		assertEquals("[Li Na, Liu Yang, Chen Jie, Zhao Min]", names(situation, R.id.no_read_all_list).toString());
		assertEquals(app.getString(R.string.person_count, 4), text(situation, R.id.no_read_count));
		ListView read = (ListView) situation.findViewById(R.id.has_read_all_list);
		// getView builds a fresh row and clicks it directly, so the row's own listener has to open
		// the detail page for P3, the only reader.
		read.getAdapter().getView(0, null, read).performClick();
		assertEquals("P3", awaitStart(DetailAct.class).getStringExtra(DetailAct.EXTRA_PERSON_ID));

		// re_send forwards the notice: compose opens prefilled with the same title and body.
		info.findViewById(R.id.re_send).performClick();
		NewOfficeNoticeAct forward = openStarted(NewOfficeNoticeAct.class);
		assertEquals("Quarterly meeting", text(forward, R.id.title));
		assertTrue(text(forward, R.id.content).contains("room 301"));
	}

	@Test
	public void writtenNoticeReachesTheChosenColleague() throws Exception
	{
		MobileOfficeHighNoticeAct list = openSentNotices(2);
		list.findViewById(R.id.new_notice).performClick();
		// The start intent is kept because the list later receives the edit screen's result
		// against this same request.
		Intent toEdit = awaitStart(NewOfficeNoticeAct.class);
		NewOfficeNoticeAct edit = open(NewOfficeNoticeAct.class, toEdit);
		((TextView) edit.findViewById(R.id.title)).setText("Stock count");
		((TextView) edit.findViewById(R.id.content)).setText("Count the stock on Friday.");

		MulChoiceAct choose = openChooser(edit);
		// Opening Sales and then its North Team subgroup fills the left list with that team's
		// members. Picking two of them gives the count of 2 checked after the result returns.
		tap(choose, R.id.listleft, "Sales");
		tap(choose, R.id.listright, "North Team");
		tap(choose, R.id.listleft, "Wang Fang");
		tap(choose, R.id.listleft, "Liu Yang");
		choose.findViewById(R.id.ok_btn).performClick();
		returnResult(edit, choose);
		assertEquals(app.getString(R.string.person_count, 2), text(edit, R.id.count));

		edit.findViewById(R.id.send).performClick();
		TestServer.waitFor(edit::isFinishing);
		assertEquals(app.getString(R.string.send_notice_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The chosen IDs, P3 and P4, reach the server as one comma-joined contactIDs value.
		assertEquals("P3,P4", server.calls("sendMessage").get(0).get("contactIDs"));

		// A RESULT_OK for the edit request makes the list reload, growing from 2 to 3 rows with
		// the new notice first.
		shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> rows(list).getCount() == 3);
		assertEquals("Stock count", rows(list).getItem(0).title);

		// The test asks the server directly as recipient P4. The new notice is the last entry of
		// that inbox, and its sender is P1.
		JSONArray inbox = new JSONArray(new JSONObject(server.call("getNoticeList", "personID", "P4",
				"count", "20", "time", "0", "direction", "0")).getString("body"));
		JSONObject last = inbox.getJSONObject(inbox.length() - 1);
		assertEquals("Stock count", last.getString("title"));
		assertEquals("Zhang Wei", last.getString("from"));
	}

	@Test
	public void sentNoticesLoadPageByPage()
	{
		// Twenty extra notices plus the two seeded ones make 22. Page 1 holds Note 20 down to Note
		// 1, and page 2 holds the two oldest, so row 21 is the oldest seeded notice.
		for (int i = 1; i <= 20; i++)
		{
			server.call("sendMessage", "personID", "P1", "contactIDs", "P2", "title", "Note " + i, "content", "c");
		}
		// a full first page leaves the footer in view, which asks for page 2: the two oldest
		MobileOfficeHighNoticeAct list = openSentNotices(22);
		assertEquals("1", server.calls("getMessageList").get(0).get("page"));
		assertEquals("2", server.calls("getMessageList").get(1).get("page"));
		assertEquals("Note 20", rows(list).getItem(0).title);
		assertEquals("Quarterly meeting", rows(list).getItem(21).title);
		// After a short second page the footer hides, so no request for page 3 follows.
		assertEquals(View.GONE, list.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void massSmsWalksTheGroupTreeAndTextsTheChosenPhones()
	{
		joinAndOpenWork().findViewById(R.id.btn_mass).performClick();
		MulChoiceAct choose = openStarted(MulChoiceAct.class);
		// Opened from the mass button, the chooser shows the SMS tip rather than the notice mode.
		assertEquals(app.getString(R.string.mul_sub_title_tip_mms), text(choose, R.id.tip));

		tap(choose, R.id.listleft, "Sales");
		assertEquals("Sales", text(choose, R.id.mul_title));
		// In the Sales view, one person is chosen from the right list, and the North Team group is
		// opened so a member can be chosen from the left list.
		tap(choose, R.id.listright, "Li Na");
		tap(choose, R.id.listright, "North Team");
		tap(choose, R.id.listleft, "Wang Fang");
		// returnBtn goes up one level, from North Team back to Sales.
		choose.findViewById(R.id.returnBtn).performClick();
		assertEquals("Sales", text(choose, R.id.mul_title));
		// Back at the Sales level also goes up to the root instead of finishing. At the root,
		// returnBtn is hidden.
		choose.onBackPressed();
		assertEquals(app.getString(R.string.mul_title), text(choose, R.id.mul_title));
		assertEquals(View.INVISIBLE, choose.findViewById(R.id.returnBtn).getVisibility());
		assertFalse(choose.isFinishing());

		// In SMS mode, OK starts an ACTION_SENDTO intent whose smsto data joins the chosen phones
		// with commas, then finishes the chooser.
		choose.findViewById(R.id.ok_btn).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000002,13800000003", sms.getDataString());
		assertTrue(choose.isFinishing());
	}

	@Test
	public void allOnAGroupChoosesItsPersonsAndAnEmptyTitleIsRefused()
	{
		joinAndOpenWork();
		// The compose screen is opened directly, with no extras.
		NewOfficeNoticeAct edit = open(NewOfficeNoticeAct.class);
		MulChoiceAct choose = openChooser(edit);
		// OK stays disabled until at least one contact is chosen.
		assertFalse(choose.findViewById(R.id.ok_btn).isEnabled());
		tap(choose, R.id.listleft, "Sales");
		// all_choose on Sales picks every person beneath it, including the nested team, which
		// gives P2, P3 and P4.
		choose.findViewById(R.id.all_choose).performClick();
		assertTrue(choose.findViewById(R.id.ok_btn).isEnabled());
		choose.findViewById(R.id.ok_btn).performClick();
		ArrayList<ContactData> chosen = shadowOf(choose).getResultIntent()
				.getParcelableArrayListExtra(MulChoiceAct.EXTRA_SELECT_CONTACT);
		ArrayList<String> ids = new ArrayList<String>();
		for (ContactData c : chosen)
		{
			ids.add(c.ID);
		}
		assertEquals("[P2, P3, P4]", ids.toString());
		returnResult(edit, choose);

		((TextView) edit.findViewById(R.id.content)).setText("Count the stock on Friday.");
		((TextView) edit.findViewById(R.id.title)).setText("  ");
		edit.findViewById(R.id.send).performClick();
		assertEquals(app.getString(R.string.send_notice_no_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(0, server.count("sendMessage"));
	}

	/** Joins circle 100001 as Zhang Wei through ThirdStepAct and opens MainAct's Work tab. */
	private Activity joinAndOpenWork()
	{
		openMain();
		return tab(R.id.tab_work, "work");
	}

	/**
	 * count must equal the number of rows the server will return, because the method waits until
	 * exactly that many have loaded.
	 */
	private MobileOfficeHighNoticeAct openSentNotices(int count)
	{
		joinAndOpenWork().findViewById(R.id.btn_notice).performClick();
		MobileOfficeHighNoticeAct list = openStarted(MobileOfficeHighNoticeAct.class);
		TestServer.waitFor(() -> rows(list).getCount() == count);
		return list;
	}

	/** "chooses" asks the server whom I may notify and opens the chooser with them. */
	private MulChoiceAct openChooser(NewOfficeNoticeAct edit)
	{
		edit.findViewById(R.id.chooses).performClick();
		Intent i = awaitStart(MulChoiceAct.class);
		// The chooser must be started in notice mode; a missing extra would read as 0 and fail
		// this check.
		assertEquals(MulChoiceAct.FROM_NOTICE, i.getIntExtra(MulChoiceAct.EXTRA_FROM, 0));
		return open(MulChoiceAct.class, i);
	}

	/**
	 * choose.getIntent() is the request intent, which lets receiveResult match the original
	 * request. The chooser must already be finishing, so a missed OK fails here.
	 */
	private static void returnResult(NewOfficeNoticeAct edit, MulChoiceAct choose)
	{
		assertTrue(choose.isFinishing());
		shadowOf(edit).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
	}

	private static NoticeOfficeAdapter rows(MobileOfficeHighNoticeAct list)
	{
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// The cast holds only while the list is wrapped, which happens because the list has a
		// footer view.
		return (NoticeOfficeAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Taps the chooser row (person or group) with this name, as a finger on the row would. */
	private static void tap(MulChoiceAct choose, int listId, String name)
	{
		ListView lv = (ListView) choose.findViewById(listId);
		MulAdapter a = (MulAdapter) lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
		{
			if (name.equals(a.getItem(i).name))
			{
				a.getView(i, null, lv).findViewById(R.id.rootView).performClick();
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/**
	 * Reads every adapter item, not only the visible rows, and assumes each item is a ContactData.
	 */
	private static ArrayList<String> names(Activity a, int listId)
	{
		Adapter ad = ((ListView) a.findViewById(listId)).getAdapter();
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++)
		{
			out.add(((ContactData) ad.getItem(i)).name);
		}
		return out;
	}
}
