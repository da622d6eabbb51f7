/*
 * Before each test, the circle is joined, SearchAct is opened and the full list is awaited until
 * all six persons load. One test drives the letter index with synthetic touches: the vertical
 * position picks a letter band, the list jumps to that letter's first person, and a floating
 * letter shows until it hides on a delay. The other types into the search field and checks phone
 * and acronym matches, the empty result, and the clear icon that restores the full list.
 */
package com.zenrovel.neitong.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.data.ContactData;
import com.zenrovel.neitong.verify.SearchAct;
import com.zenrovel.neitong.view.ClearableEditText;
import com.zenrovel.neitong.view.LetterListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search by phone and acronym, the full list and its letter index. */
@RunWith(RobolectricTestRunner.class)
public class SearchActTest extends ScreenTest {

	private SearchAct search;
	private ListView all;

	@Before
	public void openSearch() {
		join("100001", "13800000001", "123456", 0);
		search = open(SearchAct.class);
		all = (ListView) search.findViewById(R.id.listViewAll);
		TestServer.waitFor(() -> all.getAdapter().getCount() == 6);
	}

	/**
	 * Down time and event time are the same, and metaState is 0.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	private String name(ListView list, int i) {
		return ((ContactData) list.getAdapter().getItem(i)).name;
	}

	@Test
	public void letterIndexJumpsToTheFirstPersonOfTheLetter() {
		// acronyms in list order: CJ LN LY WF ZM ZW -> letters C L W Z
		LetterListView letters = (LetterListView) search.findViewById(R.id.letterListView);
		// Four letters split the height into equal bands. 3.5/4 is the middle of the fourth band,
		// Z, and its first person, ZM, is at index 4. 1.5/4 lands in the second band, L, at index
		// 1.
		float h = letters.getHeight();
		letters.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, h * 3.5f / 4));
		assertEquals(4, all.getSelectedItemPosition());
		assertEquals("Zhao Min", name(all, 4));
		letters.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, h * 1.5f / 4));
		assertEquals(1, all.getSelectedItemPosition());

		// the floating letter shows while touching and goes 300 ms after release
		TextView overlay = null;
		// The overlay lives in its own window, so it is found among the window views rather than
		// in the activity.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.getId() == R.id.overlay) {
				overlay = (TextView) v;
			}
		}
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("L", overlay.getText().toString());
		letters.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, h * 1.5f / 4));
		// Advancing the clock 300 ms runs the delayed hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void searchMatchesPhoneAndAcronymAndClearingShowsTheFullList() {
		ClearableEditText input = (ClearableEditText) search.findViewById(R.id.contant_search);
		ListView found = (ListView) search.findViewById(R.id.search_listview);
		input.requestFocus();

		// A full phone number matches exactly one person, and the full list's side tab is hidden
		// while results show.
		input.setText("13800000005");
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.tab_right).getVisibility());
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Chen Jie", name(found, 0));

		// Lowercase acronyms match the person's initials.
		input.setText("zw");
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Zhang Wei", name(found, 0));

		// With no match, no_result shows and the result list hides.
		input.setText("xq");
		assertEquals(View.VISIBLE, search.findViewById(R.id.no_result).getVisibility());
		assertEquals(View.INVISIBLE, found.getVisibility());

		// the clear icon at the right end empties the field
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(input.getCompoundDrawables()[2]);
		// The x coordinate falls just inside the right padding, over the clear icon. An ACTION_UP
		// there empties the field, brings back the full-list tab and removes the icon.
		input.onTouchEvent(touch(MotionEvent.ACTION_UP, input.getWidth() - input.getPaddingRight() - 2, 5));
		assertEquals("", input.getText().toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.tab_right).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.no_result).getVisibility());
		assertEquals(View.INVISIBLE, found.getVisibility());
		assertNull(input.getCompoundDrawables()[2]);
	}
}
