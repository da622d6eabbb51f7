/*
 * Robolectric tests of the My tab and the screens it opens: profile card, photo upload, talk text,
 * feedback, code change, new circle, demo refusals, update check and About links. Each test starts
 * the main screen through ScreenTest, picks the My tab, clicks an entry and either waits for the
 * next screen with awaitStart or opens it with openStarted, then drives views by id.
 * TestServer.waitFor polls until background loads land, and server.count and server.calls check
 * which requests actually reached the test server. Toasts, started activities and dialogs are read
 * back through Robolectric shadows rather than from the screen.
 */
package com.zenrovel.neitong.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.db.ContactDBHelper;
import com.zenrovel.neitong.model.MD5;
import com.zenrovel.neitong.model.ToastManager;
import com.zenrovel.neitong.model.share.DataShare;
import com.zenrovel.neitong.verify.AboutAct;
import com.zenrovel.neitong.verify.ChangePasswordAct;
import com.zenrovel.neitong.verify.CollectAct;
import com.zenrovel.neitong.verify.DescriptionAct;
import com.zenrovel.neitong.verify.FeedbackAct;
import com.zenrovel.neitong.verify.MeAct;
import com.zenrovel.neitong.verify.MePhotoHelper;
import com.zenrovel.neitong.verify.QuanInfoAct;
import com.zenrovel.neitong.verify.SendTalkAct;
import com.zenrovel.neitong.verify.SettingAct;
import com.zenrovel.neitong.verify.SettingHelpAct;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verify.main.MyAct;
import com.zenrovel.neitong.verifying.FirstStepAct;
import com.zenrovel.neitong.verifying.RegistAct;
import com.zenrovel.neitong.verifying.WelcomAct;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The My tab, my card and photo, talk text, feedback, settings and about, from MainAct against the replacement server. Seed: Zhang Wei (P1, owner,
 * code 123456, talk "Customers first, always.") and Li Na (P2, must change code 234567) in circle
 * 100001 "Zenrovel Trading"; the server's newest version is code 4 "3.1", the app's is 3.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ScreenTest
{
	@Test
	public void myCardShowsMeInThisCircleAndOpensEachEntry()
	{
		// a Wi-Fi only tablet: no mobile radio at all
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Arguments are the detailed state, the network type, subtype 0, available and the coarse
		// state, giving a connected Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// A null entry for the mobile type makes the device report no mobile network, so the card
		// must load over Wi-Fi alone.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setActiveNetworkInfo(wifi);
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		// The seed's small photo is 96 px wide, so this waits until the downloaded bitmap has
		// replaced any placeholder, which photoWidth reports as 0.
		TestServer.waitFor(() -> photoWidth(my) == 96);
		assertEquals("Zhang Wei", text(my, R.id.name));
		// Index 2 of getCompoundDrawables is the right-hand drawable, which is set only when the
		// signed-in person owns the circle.
		assertNotNull("crown of the owner", ((TextView) my.findViewById(R.id.name)).getCompoundDrawables()[2]);
		assertEquals("General Manager", text(my, R.id.post));
		assertEquals("Zenrovel Trading", text(my, R.id.qname));
		// The entries and screens arrays are parallel: the entry at index i must open the screen
		// at the same index.
		int[] entries = { R.id.my_me, R.id.my_send_talk, R.id.my_collect, R.id.my_setting, R.id.my_about };
		Class<?>[] screens = { MeAct.class, SendTalkAct.class, CollectAct.class, SettingAct.class, AboutAct.class };
		for (int i = 0; i < entries.length; i++)
		{
			click(my, entries[i]);
			// awaitStart waits for the started intent for that class, so each click is checked
			// before the next entry is tried.
			assertNotNull(awaitStart(screens[i]));
		}
	}

	@Test
	public void meShowsMyTalkAndUploadsAPhotoFromTheAlbum() throws Exception
	{
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		click(my, R.id.my_me);
		MeAct me = openStarted(MeAct.class);
		// The talk text arrives from the server after the screen opens, so the test waits for it
		// instead of reading the field at once.
		TestServer.waitFor(() -> "Customers first, always.".equals(text(me, R.id.content)));
		assertEquals(3, ((ViewGroup) me.findViewById(R.id.all_list)).getChildCount());

		// Without mounted external storage the photo flow would not reach the album step, because
		// the crop output file lives there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(me, R.id.photo);
		click(me, R.id.btn_photo_change);
		click(me, R.id.btn_photo_ablum);
		// The album pick is started for a result, and this takes it from the shadow's queue, so
		// the request code and the output extra can be read.
		IntentForResult album = shadowOf(me).getNextStartedActivityForResult();
		assertEquals(MePhotoHelper.REQUEST_CODE, album.requestCode);
		// The crop output Uri given to the picker is where MeAct later reads the image, so the
		// test writes its PNG straight to that path.
		File crop = new File(((Uri) album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(crop.toPath(), Base64.getDecoder().decode(png()));
		// Replays the result for the same request intent with RESULT_OK and no data, as if the
		// picker had written the file and returned.
		shadowOf(me).receiveResult(album.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> app.getString(R.string.pic_succees).equals(ShadowToast.getTextOfLatestToast()));
		ContactDBHelper db = new ContactDBHelper(app);
		String small = db.getContactFromID("P1").small_url;
		db.close();
		// After the upload the local contact row holds the server's small-photo URL: a files path
		// with a numeric upload id and an _s.png suffix.
		assertTrue(small, small.matches("http://127.0.0.1:\\d+/files/up\\d+_s.png"));
		// the server's small photo is 120 px (the seed's 96): shown here, and on the My tab back from MeAct
		TestServer.waitFor(() -> photoWidth(me) == 120);
		// Pausing and resuming the main activity makes the My tab reload its card, which is how
		// the new photo reaches it.
		mainCtl.pause().resume();
		TestServer.waitFor(() -> photoWidth(my) == 120);
	}

	private static int photoWidth(Activity a)
	{
		Drawable d = ((ImageView) a.findViewById(R.id.photo)).getDrawable();
		// Anything other than a bitmap counts as width 0, so a wait on a width keeps polling while
		// a placeholder or no image is shown.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void talkTextIsSentAndAnEmptyOneIsRefused() throws Exception
	{
		openMain();
		click(tab(R.id.tab_my, "my"), R.id.my_send_talk);
		SendTalkAct talk = openStarted(SendTalkAct.class);
		// A whitespace-only text counts as empty and is refused with a toast, so no request is
		// sent.
		type(talk, R.id.input, "   ");
		click(talk, R.id.send);
		assertEquals(app.getString(R.string.empty_shuoshuo), ShadowToast.getTextOfLatestToast());
		type(talk, R.id.input, "Out of office today");
		// 19 characters are typed and 51 are shown, so the counter reads the characters still
		// allowed, out of 70.
		assertEquals("51", text(talk, R.id.count));
		click(talk, R.id.send);
		TestServer.waitFor(talk::isFinishing);
		assertEquals(app.getString(R.string.shuoshuo_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(talk).getResultCode());
		// Exactly one sendTalk call proves the blank attempt sent nothing.
		assertEquals(1, server.count("sendTalk"));
		// Reads the talk back as P2 asking about P1, so the text is checked on the server, not
		// only in the app.
		assertTrue(server.call("getTalk", "personID", "P2", "contactID", "P1").contains("Out of office today"));
	}

	@Test
	public void feedbackIsSentFromAbout()
	{
		openMain();
		click(tab(R.id.tab_my, "my"), R.id.my_about);
		click(openStarted(AboutAct.class), R.id.about_feedback);
		FeedbackAct feedback = openStarted(FeedbackAct.class);
		type(feedback, R.id.input_feedback, "Works well");
		// 10 characters typed and 246 shown: the counter reads what is left, out of 256.
		assertEquals("246", text(feedback, R.id.count_feedback));
		click(feedback, R.id.send);
		TestServer.waitFor(feedback::isFinishing);
		assertEquals(app.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
		// The content parameter arrives Base64-encoded; the MIME decoder is used because it
		// tolerates line breaks in the encoded text.
		assertEquals("Works well", new String(Base64.getMimeDecoder().decode(server.calls("feedBack").get(0).get("content"))));
	}

	@Test
	public void changingTheCodeClearsTheDotAndNeedsTwoEqualCodesOfSix() throws Exception
	{
		// Signs in as P2, whose seed requires a code change, so the warning dots start out
		// visible.
		openMain("13800000002", "234567");
		MyAct my = tab(R.id.tab_my, "my");
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_set_tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());
		click(my, R.id.my_setting);
		SettingAct setting = openStarted(SettingAct.class);
		click(setting, R.id.setting_change_password);
		ChangePasswordAct change = openStarted(ChangePasswordAct.class);
		// Opening the change screen alone clears the dot on the setting row, the My tab and the
		// main tab icon, before any code is saved.
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.my_modify_tip).getVisibility());
		assertEquals(View.INVISIBLE, my.findViewById(R.id.my_set_tip).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());

		// The confirm button stays disabled until both fields hold text.
		assertFalse(change.findViewById(R.id.ensure).isEnabled());
		// Clears ToastManager's static instance so the toasts below come from a freshly built
		// manager rather than one kept from earlier screens.
		ReflectionHelpers.setStaticField(ToastManager.class, "mToastManager", null);
		// Surrounding spaces are trimmed, leaving 5 digits, so the length check fails before the
		// two codes are compared.
		type(change, R.id.newFirstPassword, " 12345 ");
		type(change, R.id.newSecondPassword, " 12345 ");
		click(change, R.id.ensure);
		assertEquals(app.getString(R.string.error_password_two_input_count), ShadowToast.getTextOfLatestToast());
		// The second field is typed first so that both fields hold six digits but differ, 123457
		// against 123456, and the mismatch message is the one shown.
		type(change, R.id.newSecondPassword, "123457");
		type(change, R.id.newFirstPassword, "123456");
		click(change, R.id.ensure);
		assertEquals(app.getString(R.string.error_password_two_input_discord), ShadowToast.getTextOfLatestToast());
		// Neither refused attempt reached the server.
		assertEquals(0, server.count("modifyUDID"));
		type(change, R.id.newFirstPassword, "654321");
		type(change, R.id.newSecondPassword, "654321");
		click(change, R.id.ensure);
		TestServer.waitFor(change::isFinishing);
		assertEquals(app.getString(R.string.change_pass_success), ShadowToast.getTextOfLatestToast());
		// The stored code is the MD5.createPassword digest of the new code, the same value the
		// server now verifies below.
		assertEquals(MD5.createPassword("654321"), BGQUtils.getUDID(app));
		assertTrue(server.call("verifyIdentity", "QCode", "100001", "phone", "13800000002", "UDID",
				MD5.createPassword("654321")).contains("\"statusCode\":1"));
	}

	@Test
	public void newCircleOpensRegistrationBelowTheLimitOnly()
	{
		openMain();
		click(tab(R.id.tab_my, "my"), R.id.my_setting);
		SettingAct setting = openStarted(SettingAct.class);
		click(setting, R.id.create_new_quan);
		// Below the circle limit the button opens registration.
		assertNotNull(awaitStart(RegistAct.class));
		// fillCircles brings the account to the circle limit, so the same click must now be
		// refused.
		fillCircles();
		click(setting, R.id.create_new_quan);
		assertEquals(app.getString(R.string.add_bgq_max_count), ShadowToast.getTextOfLatestToast());
		// The refusal shows a toast and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theDemoRefusesPhotoTalkAndNewCircle()
	{
		FirstStepAct first = open(FirstStepAct.class);
		// The blue button enters the demo, whose main screen is opened directly from the started
		// intent.
		click(first, R.id.blue);
		main = openStarted(MainAct.class);
		MyAct my = tab(R.id.tab_my, "my");
		click(my, R.id.my_me);
		MeAct me = openStarted(MeAct.class);
		// The album button is clicked without opening the photo menu first, which checks the demo
		// refusal is on the button itself.
		click(me, R.id.btn_photo_ablum);
		assertEquals(app.getString(R.string.demo_disable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		click(my, R.id.my_send_talk);
		SendTalkAct talk = openStarted(SendTalkAct.class);
		type(talk, R.id.input, "Hello");
		// Resets the toast record so the earlier demo toast cannot satisfy the next assertion.
		ShadowToast.reset();
		click(talk, R.id.send);
		assertEquals(app.getString(R.string.demo_disable), ShadowToast.getTextOfLatestToast());
		click(my, R.id.my_setting);
		SettingAct setting = openStarted(SettingAct.class);
		ShadowToast.reset();
		click(setting, R.id.create_new_quan);
		assertEquals(app.getString(R.string.demo_disable), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The refused talk never reached the server.
		assertEquals(0, server.count("sendTalk"));
	}

	@Test
	public void updateAnswerRaisesTheDotAndTheNewestVersionClearsIt()
	{
		openMain();
		MyAct my = tab(R.id.tab_my, "my");
		click(my, R.id.my_about);
		AboutAct about = openStarted(AboutAct.class);
		// The app's version name is shown; the seeded server knows a newer code 4.
		assertEquals("Version 3.0", text(about, R.id.app_version));
		click(about, R.id.about_update);
		// The check runs in the background and sets the update flag once the server answers with
		// the newer version.
		TestServer.waitFor(() -> DataShare.isUpdateVersion(app));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("3.1"));
		assertEquals(View.VISIBLE, about.findViewById(R.id.update_version_mark).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.my_about_tip).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());
		// The positive button posts its handler to the main looper, so the looper is idled before
		// the download intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download is an ACTION_VIEW on the server's APK URL for version 3.1.
		assertTrue(download.getDataString().endsWith("/files/qnt-3.1.apk"));

		// Raising the installed version code to 4 makes it equal to the server's newest, so the
		// next check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
		click(about, R.id.about_update);
		// The newest-version answer clears the update flag, the About mark and the main tab
		// warning icon.
		TestServer.waitFor(() -> !DataShare.isUpdateVersion(app));
		assertEquals(app.getString(R.string.check_version_already_new), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.update_version_mark).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());
	}

	@Test
	public void aboutOpensWelcomeAgreementHelpCircleInfoAndTheHotline() throws Exception
	{
		openMain();
		click(tab(R.id.tab_my, "my"), R.id.my_about);
		AboutAct about = openStarted(AboutAct.class);
		click(about, R.id.about_welcome);
		// WelcomAct is started with AboutAct.WELCOME set, so it can tell it was reopened from
		// About.
		assertTrue(awaitStart(WelcomAct.class).getBooleanExtra(AboutAct.WELCOME, false));
		click(about, R.id.about_user_agreement);
		WebView agreement = (WebView) openStarted(DescriptionAct.class).findViewById(R.id.webview_description);
		assertEquals("file:///android_asset/agreement.html", shadowOf(agreement).getLastLoadedUrl());
		// Checks the bundled asset the WebView was pointed at actually exists and has content.
		assertTrue(new String(app.getAssets().open("agreement.html").readAllBytes()).contains("User agreement"));
		click(about, R.id.about_help);
		WebView help = (WebView) openStarted(SettingHelpAct.class).findViewById(R.id.webview);
		assertEquals("file:///android_asset/help.html", shadowOf(help).getLastLoadedUrl());
		assertTrue(new String(app.getAssets().open("help.html").readAllBytes()).contains("Help"));
		click(about, R.id.quan_info);
		QuanInfoAct info = openStarted(QuanInfoAct.class);
		assertEquals("Zenrovel Trading Zhang Wei 100001",
				text(info, R.id.quan_name) + " " + text(info, R.id.quan_zhu) + " " + text(info, R.id.quan_hao));
		// The hotline only opens the dialer with a tel: Uri and does not place a call.
		click(about, R.id.about_service_telephone);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());
	}
}
