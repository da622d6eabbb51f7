/*
 * Joins the circle before each test, then opens DetailAct for one person ID and checks its fields,
 * its talk and its list of contact ways. The tests also check what each action does: dial, SMS,
 * mail and share are read back from the intents the shadow application recorded. Phone-book import
 * is read from ContentResolver inserts, copying from the clipboard, and the favourite state from
 * CollectDBHelper.
 */
package com.zenrovel.neitong.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.verify.DetailAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** One contact's detail page and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class DetailActTest extends ScreenTest {

	@Before
	public void joinCircle() {
		join("100001", "13800000001", "123456", 0);
	}

	private DetailAct detail(String id) {
		return open(DetailAct.class, new Intent(app, DetailAct.class).putExtra(DetailAct.EXTRA_PERSON_ID, id));
	}

	/**
	 * Each call consumes the next recorded intent, so clicks must be asserted in the order they
	 * were made.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void showsThePersonTalkAndContactWaysAndActsOnThem() {
		DetailAct d = detail("P1");
		assertEquals("Zhang Wei", text(d, R.id.name));
		assertEquals("General Manager", text(d, R.id.position));
		assertEquals(View.VISIBLE, d.findViewById(R.id.king_view).getVisibility());
		// The talk loads asynchronously. Once it arrives, both the progress view and the no-talk
		// view are hidden.
		TestServer.waitFor(() -> "Customers first, always.".equals(text(d, R.id.content)));
		assertEquals(View.GONE, d.findViewById(R.id.contentProgress).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.no_talk).getVisibility());

		// mobile first; only the mobile row has the SMS button
		LinearLayout ways = (LinearLayout) d.findViewById(R.id.all_list);
		// P1 has three ways: mobile, another phone and email, in the same order as the imported
		// rows below.
		assertEquals(3, ways.getChildCount());
		assertEquals(View.VISIBLE, ways.getChildAt(0).findViewById(R.id.sendSms).getVisibility());
		assertEquals(View.INVISIBLE, ways.getChildAt(1).findViewById(R.id.sendSms).getVisibility());
		// Tapping the mobile row dials with ACTION_DIAL, not a direct call. The SMS button sends
		// with smsto instead.
		ways.getChildAt(0).findViewById(R.id.click_one).performClick();
		Intent dial = next();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getDataString());
		ways.getChildAt(0).findViewById(R.id.sendSms).performClick();
		assertEquals("smsto:13800000001", next().getDataString());
		ways.getChildAt(2).findViewById(R.id.click_one).performClick();
		assertEquals("mailto:zhang.wei@zenrovel.example", next().getDataString());

		d.findViewById(R.id.share).performClick();
		Intent share = next();
		assertEquals(Intent.ACTION_SENDTO, share.getAction());
		// Share puts the person's details in sms_body, starting with the name and then the mobile
		// line.
		assertTrue(share.getStringExtra("sms_body").startsWith("Zhang Wei\nMobile:13800000001\n"));

		d.findViewById(R.id.photo).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

		// Import first asks for confirmation. After the positive button it runs asynchronously, so
		// the test waits for the success toast.
		d.findViewById(R.id.importlayout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> "Imported into the phone book".equals(ShadowToast.getTextOfLatestToast()));
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		String rows = "";
		// Only inserts into Data.CONTENT_URI are kept. The structured-name row contributes its
		// given name, and every other row contributes DATA1, so the order is name, mobile, phone,
		// email.
		for (ShadowContentResolver.InsertStatement s : resolver.getInsertStatements()) {
			if (s.getUri().equals(ContactsContract.Data.CONTENT_URI)) {
				String key = StructuredName.CONTENT_ITEM_TYPE.equals(s.getContentValues().getAsString(StructuredName.MIMETYPE)) ? StructuredName.GIVEN_NAME : ContactsContract.Data.DATA1;
				rows += s.getContentValues().getAsString(key) + ";";
			}
		}
		assertEquals("Zhang Wei;13800000001;010-60000001;zhang.wei@zenrovel.example;", rows);
	}

	@Test
	public void otherWaysAreCopiedAndAMissingIdClosesThePage() {
		DetailAct d = detail("P2");
		LinearLayout ways = (LinearLayout) d.findViewById(R.id.all_list);
		// For P2, the second way is a kind that is copied rather than opened: its text goes to the
		// clipboard and a toast confirms it.
		ways.getChildAt(1).findViewById(R.id.click_one).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("lina_sales", clip.getText().toString());
		assertEquals("Copied", ShadowToast.getTextOfLatestToast());

		// Without EXTRA_PERSON_ID, the page finishes at once with a toast.
		DetailAct none = open(DetailAct.class);
		assertTrue(none.isFinishing());
		assertEquals("Could not find this person", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteToggles() {
		// The favourite state is stored, so a fresh DetailAct for P3 shows it too; a second tap
		// removes it.
		DetailAct d = detail("P3");
		CollectDBHelper db = new CollectDBHelper(app);
		assertEquals("Add to favourites", text(d, R.id.collectTxt));
		d.findViewById(R.id.collect).performClick();
		assertEquals("In favourites", text(d, R.id.collectTxt));
		assertTrue(db.isCollect("P3"));
		assertEquals("In favourites", text(detail("P3"), R.id.collectTxt));
		d.findViewById(R.id.collect).performClick();
		assertEquals("Add to favourites", text(d, R.id.collectTxt));
		assertFalse(db.isCollect("P3"));
		db.close();
	}
}
