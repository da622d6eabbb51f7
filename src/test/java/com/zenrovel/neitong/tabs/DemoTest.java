/*
 * Checks the offline demo. FirstStepAct's blue button opens MainAct in mock mode, where answers
 * come from bundled mock files and no identity request is sent. exitDemo turns mock mode off and
 * empties stored data. The second test loads every API's mock answer and runs it through the same
 * envelope and body parsing the app uses, so a malformed asset fails here.
 */
package com.zenrovel.neitong.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.fwrestnet.NetApi;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.db.BgqDBHelper;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.MockShare;
import com.zenrovel.neitong.verify.DetailAct;
import com.zenrovel.neitong.verify.main.HomeAct;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verifying.FirstStepAct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo circle from the assets' mock answers, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest extends ScreenTest {

	@Test
	public void blueOpensTheDemoCircleAndExitDemoWipesIt() {
		FirstStepAct first = open(FirstStepAct.class);
		first.findViewById(R.id.blue).performClick();
		MainAct main = openStarted(MainAct.class);
		assertTrue(MockShare.isMock(app));
		// A verifyIdentity count of 0 shows the demo path never reaches the server.
		assertEquals(0, server.count("verifyIdentity"));

		HomeAct home = (HomeAct) main.getLocalActivityManager().getActivity("home");
		assertEquals("Demo Circle", ((TextView) home.findViewById(R.id.quan_name)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.demonstration).getVisibility());
		ListView list = (ListView) home.findViewById(R.id.listViewGroup);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += ((ContactData) list.getAdapter().getItem(i)).name + ";";
		}
		// The root list shows persons first, then groups.
		assertEquals("Zhang Wei;Zhao Lei;Office;Sales;", rows);
		CollectDBHelper collect = new CollectDBHelper(app);
		// The demo data stores P1 as a favourite.
		assertTrue(collect.isCollect("P1"));
		collect.close();

		// the demo talk comes from getTalk.txt
		DetailAct detail = open(DetailAct.class, new Intent(app, DetailAct.class).putExtra(DetailAct.EXTRA_PERSON_ID, "P1"));
		// The detail page loads the talk asynchronously, from the mock answer.
		TestServer.waitFor(() -> "Welcome to the demo circle!".equals(((TextView) detail.findViewById(R.id.content)).getText().toString()));

		home.findViewById(R.id.exitDemo).performClick();
		// exitDemo starts FirstStepAct. Idling the main looper lets queued work run before the
		// host's finish and the wiped state are checked.
		assertNotNull(awaitStart(FirstStepAct.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertFalse(MockShare.isMock(app));
		BgqDBHelper bgq = new BgqDBHelper(app);
		// After the exit, the table read by BgqDBHelper is empty.
		assertTrue(bgq.getAllList().isEmpty());
		bgq.close();
	}

	@Test
	public void everyMockFileParsesAndCheckDataNeverAsksForADownload() throws Exception {
		NetApi[] apis = {NetApiConfig.verifyIdentity, NetApiConfig.getTalk, NetApiConfig.getNoticeList,
				NetApiConfig.getNoticeContent, NetApiConfig.getMessageList, NetApiConfig.getMessageContent,
				NetApiConfig.getPower, NetApiConfig.getPowerContactsList, NetApiConfig.getContactsCoordinate,
				NetApiConfig.getRoute, NetApiConfig.checkData, NetApiConfig.checkAdvert};
		for (NetApi api : apis) {
			// Each mock answer must be an envelope with statusCode 1. getString throws when
			// statusDesc is missing, and the parsed body must be non-null. The API path serves as
			// the failure message.
			JSONObject answer = new JSONObject(api.mockData(app));
			assertEquals(api.getPath(), 1, answer.getInt("statusCode"));
			answer.getString("statusDesc");
			assertNotNull(api.getPath(), api.parseBody(answer.getString("body")));
		}
		JSONObject check = new JSONObject(NetApiConfig.checkData.mockData(app));
		// The parsed checkData body must not equal 1, the value the test name ties to a download
		// request.
		assertNotEquals(1, NetApiConfig.checkData.parseBody(check.getString("body")));
	}
}
