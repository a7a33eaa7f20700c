/*
 * Drives the map screen end to end: each test starts the stub server and MainActivity, waits for
 * the feed list, then taps rows, markers, the menu or the location button and checks the map, the
 * panes and the dialogs. Helpers reach the GoogleMap through the MapFragment at R.id.googlemap and
 * read the latest dialog through ShadowAlertDialog. Some tests edit the first module's
 * genericDictionary before tapping; since every MainActivity.onCreate parses config.json into the
 * Session again, those edits last only for their own test.
 */
package com.evrorex.ui.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evrorex.R;
import com.evrorex.StubFeed;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.ui.builder.module.EarthmapBuilder;
import com.evrorex.ui.builder.module.EarthmapBuilder.EarthmapFragment;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyDetailFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.PolygonOptions;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map screen, run from MainActivity on stubs/'s feed and regions as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private HttpServer server;
	private MainActivity activity;
	private ListView list;

	@Before
	public void start() throws Exception
	{
		// Started before the activity, whose feed load requests the stub server.
		server = StubFeed.serve(RuntimeEnvironment.getApplication());
		activity = Robolectric.setupActivity(MainActivity.class);
		list = activity.findViewById(R.id.list);
		// The adapter is set in onPostExecute, so this waits for the feed load to finish.
		StubFeed.waitFor(() -> list.getAdapter() != null);
	}

	@After
	public void stop()
	{
		// Frees the fixed port for the next test's server.
		server.stop(0);
	}

	private Modules module()
	{
		// This is the same object the running screen was built from, so edits here reach later map
		// loads.
		return Session.getInstance().getConfig().getModules().get(0);
	}

	private GoogleMap map()
	{
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.googlemap)).getMap();
	}

	// taps a story row and waits for the map load it starts
	private GoogleMap tapRow(int position) throws InterruptedException
	{
		list.performItemClick(null, position, 0);
		// The marker click listener is set even when nothing is drawn, as
		// missingRegionFileDrawsNothing checks, so it marks a finished load either way.
		StubFeed.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.googlemap) != null && map().getOnMarkerClickListener() != null);
		return map();
	}

	private void lastKnownLocation(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// getMyLocation returns this once it is set, as publicHelpersParsePairsAndRegionCoords
		// checks.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private String popupHtml()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When the latest dialog is still a ProgressDialog, no popup opened after the map load;
		// otherwise this returns the HTML last loaded into the dialog's WebView.
		return dialog instanceof ProgressDialog ? null : shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadData().data;
	}

	private void findMe()
	{
		map().getOnMyLocationButtonClickListener().onMyLocationButtonClick();
		// Runs the work the click posted within the next 100 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void startShowsTitledListAndEmptyDetail()
	{
		assertEquals("Earth Map", activity.getActionBar().getTitle());
		assertTrue(ActionBarBuilder.getInstance().getNavigationFragment(activity) instanceof GenericNavigationFragment);
		assertTrue(ActionBarBuilder.getInstance().getDetailFragment(activity) instanceof EmptyDetailFragment);
		// The progress view is gone once the feed load has ended.
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void listShowsOneRowPerStory()
	{
		// There is one row per feed element, with titles in feed order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Alpine station", list.getAdapter().getItem(0));
		assertEquals("Reef survey", list.getAdapter().getItem(2));
	}

	@Test
	public void rowTapShowsMapAtIconThenMovesIt() throws Exception
	{
		GoogleMap map = tapRow(1);
		assertTrue(ActionBarBuilder.getInstance().getDetailFragment(activity) instanceof EarthmapFragment);
		assertEquals(47, map.getCameraTarget().latitude, 0);
		assertEquals(18, map.getCameraTarget().longitude, 0);

		// No wait is needed: the map already exists, so the second tap only moves its camera.
		list.performItemClick(null, 2, 0);
		assertSame(map, map());
		assertEquals(-15, map.getCameraTarget().latitude, 0);
		assertEquals(175, map.getCameraTarget().longitude, 0);
		// On the portrait test screen, a shown detail hides the navigation pane, as
		// handleOrientation does.
		assertEquals(View.GONE, activity.findViewById(R.id.navigation_pane).getVisibility());
	}

	@Test
	public void mapLoadDrawsRegionsInTheirColoursAndIcons() throws Exception
	{
		GoogleMap map = tapRow(0);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.acquiring_control_data_message), shadowOf(progress).getMessage());
		// The progress dialog carries the loading message and is dismissed once drawing is done.
		assertFalse(progress.isShowing());
		// region 1 is a Polygon, region 2 a MultiPolygon of two
		assertEquals(3, map.getPolygons().size());
		assertEquals(Color.RED, map.getPolygons().get(0).getFillColor());
		for (PolygonOptions polygon : map.getPolygons().subList(1, 3))
			assertEquals(0x800000ff, polygon.getFillColor());
		assertEquals(3, map.getMarkers().size());
		assertEquals(45, map.getMarkers().get(0).getPosition().latitude, 0);
		// icon.png is the file StubFeed copied into the external files directory.
		assertTrue(map.getMarkers().get(2).getIcon().getPath().endsWith("/icon.png"));
	}

	@Test
	public void regionWithoutColourIsNotDrawn() throws Exception
	{
		module().getGenericDictionary().remove("region-2-color");
		GoogleMap map = tapRow(0);
		// Without a colour the region draws no polygon, yet its icons remain, so there are still
		// three markers.
		assertEquals(1, map.getPolygons().size());
		assertEquals(3, map.getMarkers().size());
	}

	@Test
	public void regionWithoutIconCountKeepsOtherRegionsIcons() throws Exception
	{
		module().getGenericDictionary().remove("region-1-icon-count");
		GoogleMap map = tapRow(0);
		// Of the three markers, two belonged to region 1; the one left is region 2's, at latitude
		// -15.
		assertEquals(1, map.getMarkers().size());
		assertEquals(-15, map.getMarkers().get(0).getPosition().latitude, 0);
	}

	@Test
	public void markerTapOpensFilledPopup() throws Exception
	{
		GoogleMap map = tapRow(0);
		EarthmapBuilder.showRegionPopup(activity, Session.getInstance().getConfig().getTemplates().get("story"), "9", "0");
		// No popup opens for "9" and "0", so the progress dialog is still the latest dialog.
		assertNull(popupHtml());
		// The second marker's popup shows the filled-in HTML.
		map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
		assertEquals("<h3>Danube camp</h3><p>Field camp on the river bank.</p>", popupHtml());
	}

	@Test
	public void findMeGoesToLocationAndOpensItsRegion() throws Exception
	{
		lastKnownLocation(41, 11);
		tapRow(0);
		findMe();
		assertEquals(41, map().getCameraTarget().latitude, 0);
		// The camera centres on the location at zoom 5, and the popup shows the story of the
		// region there.
		assertEquals(5, map().getCameraZoom(), 0);
		assertTrue(popupHtml().contains("Alpine station"));
	}

	@Test
	public void findMeFindsRegionAcrossTheAntimeridian() throws Exception
	{
		lastKnownLocation(-12, -175);
		tapRow(0);
		findMe();
		// Longitude -175 falls in a region that crosses 180 degrees, whose story is Reef survey.
		assertTrue(popupHtml().contains("Reef survey"));
	}

	@Test
	public void findMeOutsideAnyRegionOpensNothing() throws Exception
	{
		lastKnownLocation(0, 0);
		tapRow(0);
		findMe();
		// The point 0, 0 lies in no region, so no popup follows the progress dialog.
		assertNull(popupHtml());
	}

	@Test
	public void terrainSwitchesNormalAndHybrid() throws Exception
	{
		// MainActivity toggles terrain only when the detail pane holds an EarthmapFragment, so a
		// map is shown first.
		tapRow(0);
		assertEquals("Terrain", shadowOf(activity).getOptionsMenu().getItem(0).getTitle());
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().getItem(0));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
	}

	@Test
	public void iconWithoutCoordsLeavesScreen()
	{
		// Region 2 has no coordinates for icon 9, so no map replaces the empty detail.
		EarthmapBuilder.getInstance().navigateTo(activity, module(), "2", 9);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ActionBarBuilder.getInstance().getDetailFragment(activity) instanceof EmptyDetailFragment);
	}

	@Test
	public void missingRegionFileDrawsNothing() throws Exception
	{
		// The name has no file behind it: the load draws nothing but still finishes.
		module().getGenericDictionary().put("geoJsonFileName", "cache://missing.geojson");
		GoogleMap map = tapRow(0);
		assertEquals(0, map.getPolygons().size());
		assertEquals(0, map.getMarkers().size());
		assertNotNull(map.getOnMarkerClickListener());
	}

	@Test
	public void publicHelpersParsePairsAndRegionCoords()
	{
		assertArrayEquals(new int[] { 32, 32 }, EarthmapBuilder.parseIntPair("{32, 32}"));
		// A non-numeric part becomes 0, and a count other than two gives an empty array.
		assertArrayEquals(new int[] { 0, 3 }, EarthmapBuilder.parseIntPair("{a,3}"));
		assertArrayEquals(new int[] {}, EarthmapBuilder.parseIntPair("{1,2,3}"));
		// Region 2 has coordinates for icon 0 only.
		assertArrayEquals(new double[] { -15, 175 }, EarthmapBuilder.getRegionCoords(module(), "2", 0), 0);
		assertArrayEquals(new double[] {}, EarthmapBuilder.getRegionCoords(module(), "2", 1), 0);
		assertArrayEquals(new double[] {}, EarthmapBuilder.parseDoublePair("4.5"), 0);
		// This is null until a last known location exists.
		assertNull(EarthmapBuilder.getMyLocation());
		lastKnownLocation(1, 2);
		assertEquals(2, EarthmapBuilder.getMyLocation().getLongitude(), 0);
	}
}
