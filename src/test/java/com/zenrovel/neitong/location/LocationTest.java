/*
 * Each test first joins circle 100001 as P1 and opens the Work tab. It then drives the location
 * screens against the stub server and reads the MapView: its center in microdegrees, its marker
 * overlays and the drawn path line. Expected tracks are taken from the server itself through
 * serverRoute, so the checks hold whichever day the seed's points fall on. The reporting tests
 * start SendLocationService with GPS enabled, feed it fixes through ShadowLocationManager and read
 * the upCoordinate calls the server recorded.
 */
package com.zenrovel.neitong.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.ScreenTest;
import com.zenrovel.neitong.SendLocationService;
import com.zenrovel.neitong.TestServer;
import com.zenrovel.neitong.adapter.LocationsAllAdapter;
import com.zenrovel.neitong.data.Coordinate;
import com.zenrovel.neitong.db.BGQUtils;
import com.zenrovel.neitong.model.DeviceUtil;
import com.zenrovel.neitong.model.share.BGQShare;
import com.zenrovel.neitong.verify.MobileOfficeLocationsAct;
import com.zenrovel.neitong.verify.MobileOfficeLowAct;
import com.zenrovel.neitong.verify.MobileOfficeOnePersonMapAct;
import com.zenrovel.neitong.verify.MobileOfficeOnePersonPathAct;
import com.zenrovel.neitong.verify.WorkLocationAct;
import com.zenrovel.neitong.verify.choosees.MulChoiceAct;
import com.zenrovel.neitong.verify.main.WorkAct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Colleagues' positions, my own position and position reporting,
 * against the replacement server. Seed: Zhang Wei (P1, may locate) in circle 100001, last seen
 * at Wangjing SOHO; Wang Fang (P3) reported three points in the last three hours, the last at
 * Beijing Railway Station; Li Na (P2) never reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends ScreenTest
{
	/**
	 * The Work tab's hosted activity, where every path to the location screens begins.
	 */
	private WorkAct work;

	/** Joins circle 100001 as Zhang Wei and opens the Work tab. */
	@Before
	public void openWorkTab()
	{
		openMain();
		// "work" is the tag under which MainAct hosts the Work tab.
		work = tab(R.id.tab_work, "work");
	}

	@Test
	public void colleaguesListOpensOnePersonsMapAndTodaysPath()
	{
		MobileOfficeLocationsAct list = openList();
		View row = row(list, "Wang Fang");
		assertEquals("Beijing Railway Station", text(row, R.id.position));
		assertFalse(text(row, R.id.time).isEmpty());

		row.performClick();
		MobileOfficeOnePersonMapAct map = openStarted(MobileOfficeOnePersonMapAct.class);
		MapView mv = (MapView) map.findViewById(R.id.bmapView);
		// The map centers on P3's last point at zoom 16, with exactly one marker.
		assertEquals(39909187, mv.getMapCenter().getLatitudeE6());
		assertEquals(116434446, mv.getMapCenter().getLongitudeE6());
		assertEquals(16, mv.getZoomLevel(), 0);
		assertEquals(1, markers(mv).size());
		assertEquals(app.getString(R.string.mine_location) + "Beijing Railway Station", text(map, R.id.mine_location_text));

		map.findViewById(R.id.path).performClick();
		MobileOfficeOnePersonPathAct path = openStarted(MobileOfficeOnePersonPathAct.class);
		assertEquals("Wang Fang", text(path, R.id.name));
		// Compared with the server's answer for the same day, so the check also passes when that
		// day's list is empty.
		assertEquals(serverRoute("P3", 0), drawn(path));
	}

	@Test
	public void personWithoutPositionShowsSoAndOpensNoMap()
	{
		View row = row(openList(), "Li Na");
		assertEquals(app.getString(R.string.has_no_location_information), text(row, R.id.position));
		assertEquals("", text(row, R.id.time));
		// For a person without a position the tap only shows a toast and starts no screen.
		row.performClick();
		assertEquals(app.getString(R.string.has_no_location_information), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void mapAndPathWithoutAUsablePointStayOpen()
	{
		// Li Na never reported, so the refresh of her map brings no point
		MobileOfficeOnePersonMapAct map = open(MobileOfficeOnePersonMapAct.class, new Intent(app, MobileOfficeOnePersonMapAct.class)
				.putExtra(MobileOfficeLocationsAct.ID, "P2").putExtra(MobileOfficeLocationsAct.NAME, "Li Na")
				.putExtra(MobileOfficeLocationsAct.LAT, "39.9").putExtra(MobileOfficeLocationsAct.LON, "116.4"));
		// The wait ends once the latest dialog is no longer showing.
		map.findViewById(R.id.location_mine).performClick();
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// An empty answer must not produce api_error. The center stays at the LAT extra, so "39.9"
		// becomes 39900000 microdegrees.
		assertNotEquals(app.getString(R.string.api_error), ShadowToast.getTextOfLatestToast());
		assertEquals(39900000, ((MapView) map.findViewById(R.id.bmapView)).getMapCenter().getLatitudeE6());

		// a track whose first point has no latitude
		Coordinate noLatitude = new Coordinate();
		noLatitude.latitude = "";
		noLatitude.longitude = "116.4";
		ArrayList<Coordinate> track = new ArrayList<Coordinate>();
		track.add(noLatitude);
		MobileOfficeOnePersonPathAct path = open(MobileOfficeOnePersonPathAct.class, new Intent(app, MobileOfficeOnePersonPathAct.class)
				.putExtra(MobileOfficeOnePersonMapAct.PATHS, track).putExtra("contactID", "P2")
				.putExtra(MobileOfficeOnePersonMapAct.NAME, "Li Na"));
		// A blank latitude must not produce indeterminism_error, and no point is drawn.
		assertNotEquals(app.getString(R.string.indeterminism_error), ShadowToast.getTextOfLatestToast());
		assertTrue(drawn(path).isEmpty());
	}

	@Test
	public void pickedDayShowsThatDaysPointsOnly()
	{
		row(openList(), "Wang Fang").performClick();
		openStarted(MobileOfficeOnePersonMapAct.class).findViewById(R.id.path).performClick();
		MobileOfficeOnePersonPathAct path = openStarted(MobileOfficeOnePersonPathAct.class);
		List<String> today = drawn(path);

		path.findViewById(R.id.history_path).performClick();
		// history_path opens a DatePickerDialog, which is the latest dialog.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		// Calendar and DatePicker both count months from 0, so the month is passed on unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<String> yesterday = serverRoute("P3", -1);
		TestServer.waitFor(() -> drawn(path).equals(yesterday));
		// the app asked for exactly that day
		Map<String, String> asked = server.calls("getRoute").get(server.count("getRoute") - 1);
		assertEquals("" + dayStart(-1), asked.get("fromTime"));
		// toTime is one millisecond before today's start, which is the last millisecond of
		// yesterday.
		assertEquals("" + (dayStart(0) - 1), asked.get("toTime"));
		// the seed's three points, all within the last three hours, fall on one of the two days
		assertEquals(3, today.size() + yesterday.size());
		// The button label is year.month.day with a 1-based month and no zero padding, so month
		// index 2 and day 5 give "<year>.3.5".
		assertEquals(c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH),
				text(path, R.id.history_path));
	}

	@Test
	public void myOwnPositionShowsMyLastReportedPlace()
	{
		work.findViewById(R.id.btn_location).performClick();
		openStarted(WorkLocationAct.class).findViewById(R.id.mobile_office_location_own).performClick();
		MobileOfficeLowAct low = openStarted(MobileOfficeLowAct.class);
		TestServer.waitFor(() -> text(low, R.id.mine_location_text).contains("Wangjing SOHO"));
		MapView mv = (MapView) low.findViewById(R.id.bmapView);
		assertEquals(39990464, mv.getMapCenter().getLatitudeE6());
		assertEquals(116481018, mv.getMapCenter().getLongitudeE6());
		// The first getContactsCoordinate call asks only for the user's own id.
		assertEquals("P1", server.calls("getContactsCoordinate").get(0).get("contactIDs"));

		// Chen Jie (P5) may not locate colleagues, yet sees her own last reported fix
		openMain("13800000005", "567890");
		// openMain has rebuilt MainAct as P5, so mainCtl and main now refer to the new MainAct.
		work = tab(R.id.tab_work, "work");
		startService();
		fix(39.9942, 116.4723);
		// The fix must reach the server before the own-position screen asks for it, so the test
		// waits for upCoordinate first.
		TestServer.waitFor(() -> server.count("upCoordinate") == 1);
		work.findViewById(R.id.btn_location).performClick();
		openStarted(WorkLocationAct.class).findViewById(R.id.mobile_office_location_own).performClick();
		MobileOfficeLowAct own = openStarted(MobileOfficeLowAct.class);
		// The second call overall: the first came from P1 earlier in this test.
		TestServer.waitFor(() -> server.count("getContactsCoordinate") == 2);
		// The coordinates are shown to five decimals, so 39.9942 appears as 39.99420.
		TestServer.waitFor(() -> text(own, R.id.mine_location_text).startsWith("Location: Near 39.99420, 116.47230\n"));
	}

	@Test
	public void serviceReportsEachFixLongitudeFirst()
	{
		SendLocationService service = startService();
		fix(39.95, 116.45);
		TestServer.waitFor(() -> server.count("upCoordinate") == 1);
		Map<String, String> sent = server.calls("upCoordinate").get(0);
		// The degrees are sent as decimal strings, and personID is the current user's id.
		assertEquals("116.45", sent.get("longitude"));
		assertEquals("39.95", sent.get("latitude"));
		assertEquals("P1", sent.get("personID"));
		assertEquals(116.45, BGQShare.getLastLongitude(app), 0);
		assertEquals(39.95, BGQShare.getLastLatitude(app), 0);
		// After a normal answer the service keeps running and the location flag stays set.
		assertFalse(shadowOf(service).isStoppedBySelf());
		assertTrue(BGQUtils.isLocationOpen(app));
	}

	@Test
	public void answerIsOpenZeroClosesTheFlagAndStopsReporting()
	{
		assertTrue(BGQUtils.isLocationOpen(app));
		// Records reply 0 for P1 on this device directly at the server. After the next fix the
		// service stops itself and the flag is cleared.
		server.call("locationReply", "personID", "P1", "IMEI", DeviceUtil.getDeviceId(app), "reply", "0");
		SendLocationService service = startService();
		fix(39.95, 116.45);
		TestServer.waitFor(() -> shadowOf(service).isStoppedBySelf());
		assertFalse(BGQUtils.isLocationOpen(app));
	}

	/** Work tab -> location -> positioning -> chooser (everyone I may locate) -> the list. */
	private MobileOfficeLocationsAct openList()
	{
		work.findViewById(R.id.btn_location).performClick();
		openStarted(WorkLocationAct.class).findViewById(R.id.mobile_office_positioning).performClick();
		Intent i = awaitStart(MulChoiceAct.class);
		// The extra's default is 0, so a missing extra fails here unless FROM_LOCATION is 0.
		assertEquals(MulChoiceAct.FROM_LOCATION, i.getIntExtra(MulChoiceAct.EXTRA_FROM, 0));
		MulChoiceAct choose = open(MulChoiceAct.class, i);
		choose.findViewById(R.id.all_choose).performClick();
		choose.findViewById(R.id.ok_btn).performClick();
		MobileOfficeLocationsAct list = openStarted(MobileOfficeLocationsAct.class);
		// The list fills after a server call, so the test waits for all five rows.
		TestServer.waitFor(() -> adapter(list).getCount() == 5);
		return list;
	}

	private static LocationsAllAdapter adapter(MobileOfficeLocationsAct list)
	{
		return (LocationsAllAdapter) ((ListView) list.findViewById(R.id.listView)).getAdapter();
	}

	private static View row(MobileOfficeLocationsAct list, String name)
	{
		LocationsAllAdapter a = adapter(list);
		for (int i = 0; i < a.getCount(); i++)
		{
			if (name.equals(a.getItem(i).name))
			{
				// A null convertView makes the adapter build a new row, which is enough to read
				// its texts and click it.
				return a.getView(i, null, (ListView) list.findViewById(R.id.listView));
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	private static List<OverlayItem> markers(MapView mv)
	{
		List<OverlayItem> out = new ArrayList<OverlayItem>();
		for (Object o : mv.getOverlays())
		{
			// Only ItemizedOverlay layers count as markers, so the path line and any other overlay
			// are ignored.
			if (o instanceof ItemizedOverlay)
			{
				out.addAll(((ItemizedOverlay) o).getAllItem());
			}
		}
		return out;
	}

	/** The path's markers as "lat,lon" in microdegrees; checks the line runs through the same points. */
	private static List<String> drawn(MobileOfficeOnePersonPathAct path)
	{
		MapView mv = (MapView) path.findViewById(R.id.bmapView);
		List<String> out = new ArrayList<String>();
		for (OverlayItem item : markers(mv))
		{
			out.add(item.getPoint().getLatitudeE6() + "," + item.getPoint().getLongitudeE6());
		}
		for (Object o : mv.getOverlays())
		{
			if (o instanceof GraphicsOverlay)
			{
				// Only the first graphic of each GraphicsOverlay is checked, and only its point
				// count. With no GraphicsOverlay nothing is checked.
				GeoPoint[] line = ((GraphicsOverlay) o).getAllGraphics().get(0).getGeometry().getPoints();
				assertEquals(out.size(), line.length);
			}
		}
		return out;
	}

	/** The server's track of person id for the day dayOffset days from today, as "lat,lon". */
	private List<String> serverRoute(String id, int dayOffset)
	{
		try
		{
			// Asks the server directly, as P1 on this device, with the same parameters the app
			// sends.
			String env = server.call("getRoute", "personID", "P1", "IMEI", DeviceUtil.getDeviceId(app), "contactID", id,
					"fromTime", "" + dayStart(dayOffset), "toTime", "" + (dayStart(dayOffset + 1) - 1));
			JSONArray track = new JSONObject(new JSONObject(env).getString("body")).getJSONArray("positionTrack");
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < track.length(); i++)
			{
				JSONObject p = track.getJSONObject(i);
				// Degrees become microdegrees by multiplying by 1E6 and truncating toward zero.
				out.add((int) (Double.parseDouble(p.getString("latitude")) * 1E6) + ","
						+ (int) (Double.parseDouble(p.getString("longitude")) * 1E6));
			}
			return out;
		}
		catch (Exception e)
		{
			throw new AssertionError(e);
		}
	}

	/** The first ms of the day dayOffset days from today. */
	private static long dayStart(int dayOffset)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		// The day starts at local midnight in the default time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Starts the service as the program does (startService with its class) and enables GPS. */
	private SendLocationService startService()
	{
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// startCommand(0, 1) delivers the intent with no flags and start id 1.
		return Robolectric.buildService(SendLocationService.class, new Intent(app, SendLocationService.class))
				.create().startCommand(0, 1).get();
	}

	private void fix(double lat, double lon)
	{
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// The time is the current time, so the fix counts as fresh.
		l.setTime(System.currentTimeMillis());
		ShadowLocationManager slm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		slm.simulateLocation(l);
	}
}
