/*
 * MainAct hosts one activity per tab through its LocalActivityManager, keyed home, work, notice
 * and my. It shows only the current child's decor view inside tab_content. The tests check that
 * each tab swaps the view in, that a revisited tab reuses its live child, and that the selected
 * tab alone carries the press colour. They also check the first-run prompt and the change-password
 * prompt, whose answers are stored and outlast a reopened MainAct.
 */
package com.zenrovel.neitong.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.verify.ChangePasswordAct;
import com.zenrovel.neitong.verify.main.HomeAct;
import com.zenrovel.neitong.verify.main.MainAct;
import com.zenrovel.neitong.verify.main.MyAct;
import com.zenrovel.neitong.verify.main.NoticeAct;
import com.zenrovel.neitong.verify.main.WorkAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab host. */
@RunWith(RobolectricTestRunner.class)
public class MainActTest extends ScreenTest {

	@Test
	public void tabsShowTheirChildrenKeptAliveWithTheHighlight() {
		openMain();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.tab_content);
		Activity home = main.getLocalActivityManager().getActivity("home");
		assertTrue(home instanceof HomeAct);
		// tab_content holds one child at a time, the current tab's decor view.
		assertEquals(1, content.getChildCount());
		assertSame(home.getWindow().getDecorView(), content.getChildAt(0));

		int[] tabs = {R.id.tab_work, R.id.tab_notice, R.id.tab_my};
		Class<?>[] kinds = {WorkAct.class, NoticeAct.class, MyAct.class};
		String[] tags = {"work", "notice", "my"};
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Activity child = main.getLocalActivityManager().getActivity(tags[i]);
			assertTrue(kinds[i].isInstance(child));
			assertSame(child.getWindow().getDecorView(), content.getChildAt(0));
			// The selected tab's background is the press colour. A tab left behind goes back to
			// colour 0, as the work tab does below.
			int press = main.getResources().getColor(R.color.main_tab_press);
			assertEquals(press, ((ColorDrawable) main.findViewById(tabs[i]).getBackground()).getColor());
		}
		assertEquals(0, ((ColorDrawable) main.findViewById(R.id.tab_work).getBackground()).getColor());

		main.findViewById(R.id.tab_home).performClick();
		// Returning to home reuses the same instance rather than creating a new one.
		assertSame(home, main.getLocalActivityManager().getActivity("home"));
		assertSame(home.getWindow().getDecorView(), content.getChildAt(0));
		assertEquals(1, content.getChildCount());

		main.onBackPressed();
		assertFalse(main.isFinishing());
		// a hosted tab hands back to the host instead of finishing it
		Activity work = main.getLocalActivityManager().getActivity("work");
		// setParent makes work see MainAct as its parent, so its back press goes to the host, and
		// neither activity finishes.
		shadowOf(work).setParent(main);
		work.onBackPressed();
		assertFalse(work.isFinishing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void firstRunPromptHidesOnTapAndStaysHidden() {
		// Opening MainAct twice with the same intent shows that the prompt's hidden state is
		// stored and not only held in the view.
		Intent intent = join("100001", "13800000001", "123456", 0);
		MainAct main = open(MainAct.class, intent);
		View prompt = main.findViewById(R.id.update_prompt);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		prompt.performClick();
		assertEquals(View.INVISIBLE, prompt.getVisibility());
		assertEquals(View.INVISIBLE, open(MainAct.class, intent).findViewById(R.id.update_prompt).getVisibility());
	}

	@Test
	public void changePasswordPromptOpensChangePasswordOrKeepsTheFlag() {
		Intent intent = join("100001", "13800000002", "234567", 0);
		// For this account, join yields isModifyUUID set to true.
		assertTrue(intent.getBooleanExtra("isModifyUUID", false));

		MainAct main = open(MainAct.class, intent);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button keeps the stored flag, and the warning icon on the My tab stays
		// visible.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(BGQUtils.isSeeModifyUDID(app));
		assertEquals(View.VISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());

		main = open(MainAct.class, intent);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button opens ChangePasswordAct, clears the flag and hides the icon.
		assertEquals(ChangePasswordAct.class.getName(), awaitStart(ChangePasswordAct.class).getComponent().getClassName());
		assertFalse(BGQUtils.isSeeModifyUDID(app));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.myWarnIcon).getVisibility());
	}
}
