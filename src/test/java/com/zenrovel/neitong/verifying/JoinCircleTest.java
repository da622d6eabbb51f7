/*
 * Drives the join and create flows through real activities against the test server, then checks
 * what was left in the shared preferences and the databases. Each test opens a screen and types
 * and clicks through helpers inherited from ScreenTest. It then waits with TestServer.waitFor for
 * the asynchronous replies before asserting. Dialog checks read the latest Robolectric alert
 * dialog through awaitDialog and dialogText. The server counts calls by name, so a count that does
 * not grow shows that a step made no request.
 */
package com.zenrovel.neitong.verifying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.OfficeQ;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.CollectDBHelper;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.NetApiConfig;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.main.MainAct;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining and creating a circle against the replacement server: SecondStepAct, ThirdStepAct with
 * InitDataTask, RegistAct, CreatWorkAct and RegistSucceedAct, and the refusals these screens handle.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinCircleTest extends ScreenTest
{
	/** Waits for a dialog (not the progress dialog) whose message or custom view shows text. */
	private static AlertDialog awaitDialog(String text)
	{
		// The latest dialog is read again on every poll, because a reply may replace the dialog
		// that was showing. The wait ends only once a showing dialog carries exactly this text.
		TestServer.waitFor(() -> text.equals(dialogText(ShadowAlertDialog.getLatestAlertDialog())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Gives null when there is no dialog or it is closed, so a dismissed dialog never matches. A
	 * dialog whose custom view is a TextView is read from that view, any other from its message.
	 */
	private static String dialogText(AlertDialog d)
	{
		if (d == null || !d.isShowing())
		{
			return null;
		}
		View v = shadowOf(d).getView();
		CharSequence t = v instanceof TextView ? ((TextView) v).getText() : shadowOf(d).getMessage();
		return t == null ? null : t.toString();
	}

	@Test
	public void joinsACircleByNumberPhoneAndCode()
	{
		// favourites of the circle being joined are replaced, other circles' stay
		new CollectDBHelper(app).insert("P3", "Q1");
		// P3 is a favourite in Q1, the circle joined below, and P12 is a favourite in Q2.
		new CollectDBHelper(app).insert("P12", "Q2");

		FirstStepAct first = open(FirstStepAct.class);
		click(first, R.id.yellow);
		SecondStepAct second = openStarted(SecondStepAct.class);
		// The next button stays disabled while the circle number field is empty.
		assertFalse(second.findViewById(R.id.next_step).isEnabled());
		type(second, R.id.input_quan_number, "100001");
		click(second, R.id.next_step);
		// The number typed on the second step reaches the third step as the EXTRA_QUAN extra.
		Intent toThird = awaitStart(ThirdStepAct.class);
		assertEquals("100001", toThird.getStringExtra(ThirdStepAct.EXTRA_QUAN));

		ThirdStepAct third = open(ThirdStepAct.class, toThird);
		type(third, R.id.input_phone, "13800000002");
		// With only the phone filled in, confirm is still disabled; it works once the code is
		// typed as well.
		assertFalse(third.findViewById(R.id.ensure_step_final).isEnabled());
		type(third, R.id.input_shibie, "234567");
		click(third, R.id.ensure_step_final);
		Intent main = awaitStart(MainAct.class);
		// Li Na still has her initial code: MainAct asks her to change it
		assertTrue(main.getBooleanExtra("isModifyUUID", false));
		// Joining finishes all three steps, not only the last one.
		assertTrue(first.isFinishing() && second.isFinishing() && third.isFinishing());

		assertEquals("Q1", BGQShare.getQID(app));
		// The device's own id comes from the server's answer, since the test typed only a circle
		// number, a phone and a code.
		assertEquals("P2", BGQShare.getMyID(app));
		OfficeQ q = BGQUtils.getOffice(app);
		assertEquals("100001", q.QCode);
		// UDID holds MD5.createPassword of the typed code rather than the code itself.
		assertEquals(MD5.createPassword("234567"), q.UDID);
		assertFalse(new ContactDBHelper(app).getAllList("Q1").isEmpty());
		// Of the two favourites only P12, which belongs to Q2, is left: the Q1 favourite P3 is
		// gone and the join added none.
		assertEquals(Arrays.asList("P12"), new CollectDBHelper(app).getAllList());
		// The device report is sent in the background after the join, so it is awaited before its
		// personID is read.
		TestServer.waitFor(() -> server.count("submitInfo") == 1);
		assertEquals("P2", server.calls("submitInfo").get(0).get("personID"));
	}

	@Test
	public void secondStepRefusesAStoredCircleAndOffersToCreateAnUnknownOne()
	{
		storeCircle("Q1", "100001", "P1");
		// Opened with the type extra set to 1; in this mode the number of a circle that is already
		// stored is refused with the repeat toast.
		SecondStepAct add = open(SecondStepAct.class, new Intent(app, SecondStepAct.class).putExtra("type", 1));
		type(add, R.id.input_quan_number, "100001");
		click(add, R.id.next_step);
		// The repeat toast comes without a server call: the verifyQ count checked below is 1, and
		// that call comes from the unknown number only.
		assertEquals(app.getString(R.string.add_bgq_qh_repeat), ShadowToast.getTextOfLatestToast());

		type(add, R.id.input_quan_number, "999999");
		click(add, R.id.next_step);
		// An unknown number gets a dialog that offers to create the circle, and its positive
		// button opens RegistAct.
		AlertDialog create = awaitDialog(app.getString(R.string.bangongquan_no));
		assertEquals(1, server.count("verifyQ"));
		create.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotNull(awaitStart(RegistAct.class));

		// nothing answers at the address: the call fails with the API's error text
		NetApiConfig.ServerAddr = "http://127.0.0.1:1";
		// The unknown number is sent again, now to an address where nothing answers. The generic
		// api_error toast is shown and no screen starts.
		click(add, R.id.next_step);
		TestServer.waitFor(() -> app.getString(R.string.api_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void thirdStepShowsTheForgottenCodeLinkAndAWrongCodeInDialogs()
	{
		// The third step needs the circle number in EXTRA_QUAN, the way the second step passes it.
		ThirdStepAct third = open(ThirdStepAct.class, new Intent(app, ThirdStepAct.class).putExtra(ThirdStepAct.EXTRA_QUAN, "100001"));
		click(third, R.id.forget_input_shibie);
		AlertDialog forgot = ShadowAlertDialog.getLatestAlertDialog();
		Spanned text = (Spanned) ((TextView) shadowOf(forgot).getView()).getText();
		// Only the first URLSpan is checked, and only its length of four characters, not its
		// target.
		URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
		assertEquals(4, text.getSpanEnd(link) - text.getSpanStart(link));
		// Dismissed so that the later wait can tell the error dialog apart from this one.
		forgot.dismiss();

		type(third, R.id.input_phone, "13800000001");
		type(third, R.id.input_shibie, "000000");
		click(third, R.id.ensure_step_final);
		// The wrong code still reaches the server as one verifyIdentity call before any dialog
		// appears.
		TestServer.waitFor(() -> server.count("verifyIdentity") == 1);
		String title = app.getString(R.string.forget_toast_title);
		// The wait skips the forgotten-code dialog and accepts only a showing dialog whose title
		// is forget_toast_title.
		TestServer.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != forgot && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		String reason = dialogText(ShadowAlertDialog.getLatestAlertDialog());
		// A text that is not empty and differs from api_error shows that the server's own refusal
		// is displayed, not the generic failure.
		assertTrue(reason.length() > 0 && !reason.equals(app.getString(R.string.api_error)));
		// Nothing is stored and the third step stays open for another try.
		assertNull(BGQShare.getQID(app));
		assertFalse(third.isFinishing());
	}

	@Test
	public void registersCreatesACircleAndEntersIt()
	{
		RegistAct reg = open(RegistAct.class);
		View progress = reg.findViewById(R.id.pictureProgress);
		// The captcha picture loads when RegistAct opens, and the progress view turning INVISIBLE
		// marks the end of that load.
		TestServer.waitFor(() -> ((ImageView) reg.findViewById(R.id.picture)).getDrawable() != null
				&& progress.getVisibility() == View.INVISIBLE);
		// Tapping the picture fetches a fresh captcha, which is the second getAuthCode call.
		click(reg, R.id.picture);
		TestServer.waitFor(() -> server.count("getAuthCode") == 2 && progress.getVisibility() == View.INVISIBLE);
		// The answer is looked up by the IMEI sent with the second call, since the refreshed
		// captcha is the one entered and accepted below.
		String captcha = server.captchaFor(server.calls("getAuthCode").get(1).get("IMEI"));

		type(reg, R.id.resist_user_name, "wanglei");
		type(reg, R.id.resist_login_password, "pw1234");
		// The repeated password differs, so the first confirm is refused on the device with the
		// two-input toast.
		type(reg, R.id.resist_login_password_again, "pw9999");
		type(reg, R.id.resist_yanzhenma, captcha);
		click(reg, R.id.ensure_step_final);
		assertEquals(app.getString(R.string.resist_error_password_two_input), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.resist_login_password_again, "pw1234");
		click(reg, R.id.ensure_step_final);
		// The account id from registration reaches CreatWorkAct as EXTRA_KEY_ACCOUNT_ID, and
		// RegistAct finishes.
		Intent toCreate = awaitStart(CreatWorkAct.class);
		assertNotNull(toCreate.getStringExtra(CreatWorkAct.EXTRA_KEY_ACCOUNT_ID));
		assertTrue(reg.isFinishing());

		CreatWorkAct create = open(CreatWorkAct.class, toCreate);
		type(create, R.id.input_bangongquan_name, "山顶面包坊");
		type(create, R.id.input_your_name, "Wang Lei");
		// With the phone still empty, the ensure button stays disabled.
		assertFalse(create.findViewById(R.id.ensure).isEnabled());
		type(create, R.id.input_your_phone, "13700000007");
		click(create, R.id.ensure);
		RegistSucceedAct done = openStarted(RegistSucceedAct.class);
		assertEquals("山顶面包坊", ((TextView) done.findViewById(R.id.quan_name)).getText().toString());
		assertEquals("Wang Lei", ((TextView) done.findViewById(R.id.quan_zhu)).getText().toString());
		// The circle number and its code are not typed anywhere; they are read back from the
		// success screen and then compared with what was stored.
		String number = ((TextView) done.findViewById(R.id.quan_hao)).getText().toString();
		String code = ((TextView) done.findViewById(R.id.quan_shibie)).getText().toString();

		click(done, R.id.going);
		// The default of true makes this pass only when the extra is present and false, so the
		// creator is not asked to change the code.
		assertFalse(awaitStart(MainAct.class).getBooleanExtra("isModifyUUID", true));
		OfficeQ q = BGQUtils.getOffice(app);
		assertEquals(number, q.QCode);
		assertEquals("山顶面包坊", q.QName);
		// As on joining, the stored UDID is MD5.createPassword of the code that was shown.
		assertEquals(MD5.createPassword(code), q.UDID);
	}

	@Test
	public void aWrongCaptchaIsRefusedAndANewOneFetched()
	{
		RegistAct reg = open(RegistAct.class);
		// Waits for the first captcha to finish loading before typing, so the later count of 2
		// comes from the refusal.
		TestServer.waitFor(() -> server.count("getAuthCode") == 1
				&& reg.findViewById(R.id.pictureProgress).getVisibility() == View.INVISIBLE);
		type(reg, R.id.resist_user_name, "wanglei");
		type(reg, R.id.resist_login_password, "pw1234");
		type(reg, R.id.resist_login_password_again, "pw1234");
		type(reg, R.id.resist_yanzhenma, "x");
		// Clearing the toasts first makes the latest toast the one this click produces.
		ShadowToast.reset();
		click(reg, R.id.ensure_step_final);
		// The refused captcha triggers a new getAuthCode fetch, the second one.
		TestServer.waitFor(() -> server.count("getAuthCode") == 2);
		String reason = ShadowToast.getTextOfLatestToast();
		assertTrue(reason.length() > 0 && !reason.equals(app.getString(R.string.api_error)));
		// Runs the pending main-thread work, so any screen the refusal might start is queued
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(reg.isFinishing());
	}
}
