/*
 * The root HomeAct runs inside MainAct and lists the circle's top level. Tapping a group starts a
 * nested HomeAct with parentID and name extras, which the test opens by hand. On nested pages, the
 * search button acts as home and back finishes the page. On the root, search opens SearchAct and
 * back leaves the page open.
 */
package com.zenrovel.neitong.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.verify.DetailAct;
import com.zenrovel.neitong.verify.SearchAct;
import com.zenrovel.neitong.verify.main.HomeAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's root group, a group page, back and "home". */
@RunWith(RobolectricTestRunner.class)
public class HomeActTest extends ScreenTest {

	/**
	 * Builds a fresh row view from the adapter, so clicks reach the row's own listeners.
	 */
	private static View row(HomeAct home, int i) {
		ListView list = (ListView) home.findViewById(R.id.listViewGroup);
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void rootListsTheCircleAndGroupsOpenNestedPages() {
		openMain();
		HomeAct home = (HomeAct) main.getLocalActivityManager().getActivity("home");
		assertEquals("Zenrovel Trading", text(home.getWindow().getDecorView(), R.id.quan_name));
		assertEquals(View.INVISIBLE, home.findViewById(R.id.back).getVisibility());
		assertEquals("6 people", text(home.getWindow().getDecorView(), R.id.countTextRight));
		assertEquals(3, ((ListView) home.findViewById(R.id.listViewGroup)).getAdapter().getCount());
		View sales = row(home, 1);
		assertEquals("Sales", text(sales, R.id.groupName));
		// A group's count covers the persons under it, the nested team included: 3 for Sales.
		assertEquals("3", text(sales, R.id.count));

		home.findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), awaitStart(SearchAct.class).getComponent().getClassName());

		sales.performClick();
		Intent page = awaitStart(HomeAct.class);
		// G3 is the Sales group's ID, passed to the nested page as parentID.
		assertEquals("G3", page.getStringExtra("parentID"));
		assertEquals("Sales", page.getStringExtra("name"));

		// persons first, then groups
		HomeAct nested = open(HomeAct.class, page);
		assertEquals("Sales", text(nested.getWindow().getDecorView(), R.id.firstPge));
		assertEquals(View.VISIBLE, nested.findViewById(R.id.back).getVisibility());
		assertEquals(View.GONE, nested.findViewById(R.id.quan_name).getVisibility());
		View person = row(nested, 0);
		assertEquals("Li Na", text(person, R.id.name));
		assertEquals("Sales Director", text(person, R.id.position));
		assertEquals("North Team", text(row(nested, 1), R.id.groupName));

		person.performClick();
		assertEquals("P2", awaitStart(DetailAct.class).getStringExtra(DetailAct.EXTRA_PERSON_ID));
		// The call button on a person row starts ACTION_CALL, unlike the detail page, which uses
		// ACTION_DIAL.
		person.findViewById(R.id.call).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		// "home" closes every nested page, the root stays
		nested.findViewById(R.id.search).performClick();
		// Finishing the nested pages is queued, so the looper is idled before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nested.isFinishing());
		assertFalse(home.isFinishing());

		HomeAct again = open(HomeAct.class, page);
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void rootPageWithNoStoredRootStillSearchesAndStaysOnBack()
	{
		// Opened with no stored root and no extras.
		HomeAct home = open(HomeAct.class);
		home.findViewById(R.id.search).performClick();
		assertNotNull(awaitStart(SearchAct.class));
		home.onBackPressed();
		assertFalse(home.isFinishing());
	}
}
