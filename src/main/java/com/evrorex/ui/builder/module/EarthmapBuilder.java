/*
 * Shows a map screen for a module, either alone or in a dual pane with a feed list, and fills its
 * detail fragment with a Google Map of regions. In the background it loads the module's feed and
 * groups stories by their region field, reads a GeoJSON file of region polygons, draws each
 * configured region, and places icon markers. Clicking a marker shows an HTML popup for the
 * matching story. The static maps tie markers to region and icon index, and they are shared
 * between the drawing code and the click and popup code. Per-region settings come from module
 * dictionary keys such as region-<id>-color, region-<id>-icon-count and
 * region-<id>-icon<i>-coords, -size and -file.
 */
package com.evrorex.ui.builder.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;

import com.evrorex.R;
import com.evrorex.service.config.ConfigService;
import com.evrorex.service.config.transfer.CacheSettings;
import com.evrorex.service.config.transfer.FeedInfo;
import com.evrorex.service.config.transfer.FeedStoryModel;
import com.evrorex.service.config.transfer.Modules;
import com.evrorex.service.config.transfer.SLTemplateModel;
import com.evrorex.service.config.transfer.enums.SLModuleType;
import com.evrorex.service.config.transfer.enums.SLNavigationLocation;
import com.evrorex.service.exceptions.ABSystemException;
import com.evrorex.service.util.CompactMap;
import com.evrorex.service.util.ConvertHelper;
import com.evrorex.service.util.ExternalFileData;
import com.evrorex.service.util.IOHelper;
import com.evrorex.service.util.InlineAsyncTask;
import com.evrorex.service.util.MultiTypedMap;
import com.evrorex.service.util.ParserHelper;
import com.evrorex.service.util.TemplateParser;
import com.evrorex.service.util.parser.StoryParser;
import com.evrorex.ui.builder.navigation.ActionBarBuilder;
import com.evrorex.ui.fragments.EmptyDetailFragment;
import com.evrorex.ui.fragments.GenericDetailFragment;
import com.evrorex.ui.fragments.GenericNavigationFragment;
import com.evrorex.ui.fragments.OnEndProgressCallBackListener;
import com.evrorex.ui.framework.BaseActivity;
import com.evrorex.ui.framework.Session;
import com.evrorex.ui.helper.ConfigHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geojson.Feature;
import org.geojson.FeatureCollection;
import org.geojson.LngLatAlt;
import org.geojson.MultiPolygon;
import org.geojson.Polygon;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EarthmapBuilder
{
	// tie region identifer to a building, map icon tag.
	private static final String REGION_GROUP = "regionGroup";

	// tie region icon index to a region, the icons index on regions
	// [0,1,2,3,...]
	private static final String REGION_ICON_INDEX = "regionIconIndex";

	// last known user location, used to find the region we are in.
	private static Location myLocation;

	/**
	 * The single shared instance; the private constructor keeps it the only one, though every
	 * piece of state it touches is static.
	 */
	private static EarthmapBuilder instance = new EarthmapBuilder();

	// region identifier of each map icon marker
	private static CompactMap<Marker, String> regions = new CompactMap<Marker, String>();

	// icon index within its region of each map icon marker
	private static CompactMap<Marker, String> regionIcons = new CompactMap<Marker, String>();

	// all persons in the feature that have a region identifier which points
	// into the region.
	// the person also has a regionIndex and we need one of those for each icon
	// in that region.
	private static CompactMap<String, ArrayList<FeedStoryModel>> regionPersonList = new CompactMap<String, ArrayList<FeedStoryModel>>();

	// if we find ourselves in a region while mapping the polygons in the pool,
	// then we set this.
	private static String currentRegion = "";

	// cache the region data in within the session. do not read it more than
	// once
	private static HashMap<String, FeatureCollection> featureCache = new HashMap<String, FeatureCollection>();

	private EarthmapBuilder()
	{
		// prevent construction
	}

	public static EarthmapBuilder getInstance()
	{
		return instance;
	}

	/*
	 * {x,y}
	 */
	public static int[] parseIntPair(String value)
	{
		// Strips braces and every space and then splits on commas, so "{ 12, 34 }" becomes "12,34"
		// and then [12, 34]. Any other part count, as with "{5}", "1,2,3" or an empty string,
		// returns an empty array, and callers check the length.
		value = value.replace('{', ' ').replace('}', ' ').replace(" ", "");
		String[] parts = value.split(",");
		if (parts.length == 2)
		{
			return new int[] { ConvertHelper.stringToInt(parts[0], 0), ConvertHelper.stringToInt(parts[1], 0) };
		}
		else
		{
			return new int[] {};
		}
	}

	/*
	 * {x,y}
	 */
	public static double[] parseDoublePair(String value)
	{
		// Same parsing as parseIntPair but for doubles, so "{51.5, -0.12}" gives [51.5, -0.12];
		// halves that fail to parse receive the 0 passed as the fallback argument.
		value = value.replace('{', ' ').replace('}', ' ').replace(" ", "");
		String[] parts = value.split(",");
		if (parts.length == 2)
		{
			return new double[] { ConvertHelper.stringToDouble(parts[0], 0), ConvertHelper.stringToDouble(parts[1], 0) };
		}
		else
		{
			return new double[] {};
		}
	}

	public static double[] getRegionCoords(Modules module, String region, int index)
	{
		// Builds a key such as "region-3-icon0-coords"; the first value of the pair is used as
		// latitude and the second as longitude. A missing key or a malformed value yields an empty
		// array.
		String key = "region-" + region + "-icon" + index + "-coords";
		if (module.getGenericDictionary().get(key) == null)
			return new double[] {};
		String coords = module.getGenericDictionary().get(key).toString();
		return EarthmapBuilder.parseDoublePair(coords);
	}

	/**
	 * Without the holo action bar the plain earth_map layout is used and nothing else is built;
	 * with it, the chrome is built and a navigation list fragment is added beside an empty detail
	 * pane.
	 */
	public void build(final BaseActivity baseActivity, final Modules module, final SLModuleType moduleType, final SLNavigationLocation navLocation) throws ABSystemException
	{

		if (!ActionBarBuilder.getInstance().isHolo())
		{
			baseActivity.setContentView(R.layout.earth_map);
		}
		else
		{

			// incrementally avoid multiple additions of fragments due to
			// orientation change
			if (ActionBarBuilder.getInstance().getNavigationFragment(baseActivity) == null)
			{
				baseActivity.setContentView(R.layout.dualpane);
			}

			ChromeBuilder.getInstance().build(baseActivity, module, SLNavigationLocation.list, module.getTabTitle());
			// The navigation fragment is created in a later message-loop turn, after the content
			// view set above is in place.
			baseActivity.getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					final GenericNavigationFragment navigationFragment = FragmentFactory.getInstance().createNavigationFragment(module, navLocation,
							R.layout.genericfeed_list_navigation, new MultiTypedMap(), new FragmentFactory.OnPopulate<GenericDetailFragment>()
							{
								@Override
								public void populate(final GenericDetailFragment me, MultiTypedMap parameters) throws ABSystemException
								{
									// The list content is built through GenericFeedListBuilder,
									// and the callback ends the fragment's progress indicator once
									// the list is done.
									GenericFeedListBuilder.executeViewBuilder((BaseActivity) me.getActivity(), me.getModule(), me.getNavLocation(), false, new OnEndProgressCallBackListener()
									{
										@Override
										public void onProgressEnd()
										{
											me.endProgress();
										}

									}, me.getDecorView());

								}
							});

					// add navigation to navigation nav group
					ActionBarBuilder.getInstance().addNavigationFragment(baseActivity, navigationFragment, new EmptyDetailFragment());

				}
			});
		}
	}

	/**
	 * Does nothing unless the region's icon has a valid coordinate pair. An empty placeholder
	 * detail is swapped for a new map fragment aimed at the icon, and an existing map fragment
	 * just pans there.
	 */
	public void navigateTo(BaseActivity baseActivity, Modules module, String region, int index)
	{
		double[] latlng = getRegionCoords(module, region, index);
		if (latlng.length == 2)
		{

			// does the detail fragment exist and is it Empty ? if so, replace it
			// with a detail fragment.
			// otherwise, just set the coords in the detail fragment.

			Fragment detailFragment = ActionBarBuilder.getInstance().getDetailFragment(baseActivity);
			if (detailFragment != null && detailFragment instanceof EmptyDetailFragment)
			{
				// Any map fragment already registered under R.id.googlemap is removed in its own
				// committed transaction before the new detail fragment is added.
				Fragment mapFragment = baseActivity.getFragmentManager().findFragmentById(R.id.googlemap);
				if (mapFragment != null)
				{
					FragmentTransaction transaction = baseActivity.getFragmentManager().beginTransaction();
					transaction.remove(mapFragment);
					transaction.commit();
				}
				EarthmapFragment newDetailFragment = new EarthmapFragment();
				newDetailFragment.init(module, SLNavigationLocation.detail, R.layout.earth_map);
				// Only stored here; populate later animates the camera to it when both values are
				// non-zero.
				newDetailFragment.setDestination(latlng[0], latlng[1]);
				ActionBarBuilder.getInstance().addDetailFragment(baseActivity, newDetailFragment);
			}
			else if (detailFragment != null && detailFragment instanceof EarthmapFragment)
			{
				// navigateTo on the detail fragment in the layout, whatever it
				// is.
				EarthmapFragment earthmapFragment = (EarthmapFragment) detailFragment;
				earthmapFragment.navigateTo(latlng[0], latlng[1]);
				ActionBarBuilder.getInstance().handleOrientation(baseActivity, true);
			}

		}
	}

	/**
	 * Ray-casting point-in-polygon test along the point's meridian: each ring edge that spans the
	 * point's longitude is interpolated to a latitude, and an odd count of crossings north of the
	 * point means inside. A null location gives false, and an empty ring throws because its last
	 * vertex is read first.
	 */
	private static boolean contains(List<LngLatAlt> points, Location location)
	{
		if (location == null) return false;

		boolean result = false;
		// Starting from the last vertex makes the first edge the closing edge from the last vertex
		// to the first.
		LngLatAlt previous = points.get(points.size() - 1);
		double pointLongitude = location.getLongitude(); 
		for (LngLatAlt p : points)
		{
			double pPrevLong = previous.getLongitude();
			double pLong = p.getLongitude();
			double longDiff = pLong - pPrevLong;
			// Edges spanning over 180 degrees cross the antimeridian, so both ends are shifted
			// into the point's hemisphere. Example: prev 179, p -179, point 179.5 gives p 181 and
			// longDiff 2, so the edge spans the point.
			if (Math.abs(longDiff) > 180)
			{
				if (pointLongitude > 0)
				{
					while (pPrevLong < 0) pPrevLong += 360;
					while (pLong < 0) pLong += 360;
				}
				else
				{
					while (pPrevLong > 0) pPrevLong -= 360;
					while (pLong > 0) pLong -= 360;
				}
				longDiff = pLong - pPrevLong;
			}

			// One end is inclusive and one exclusive, so an edge arriving exactly on the point's
			// longitude is not counted while the edge leaving it is. An edge along the meridian
			// never matches, which also keeps longDiff from being zero in the division.
			if ((pPrevLong <= pointLongitude && pLong > pointLongitude) || (pPrevLong >= pointLongitude && pLong < pointLongitude))
			{
				double totalLongDiff = longDiff;
				double longDiffToCurrentPoint = pointLongitude - pPrevLong;

				// Example: prev at lng 10, lat 40, p at lng 20, lat 50, and a point at lng 15, lat
				// 42 give percentage 0.5. The edge latitude there is 45, which is above 42, so the
				// result flips.
				double percentage = longDiffToCurrentPoint / totalLongDiff;

				double latDiff = p.getLatitude() - previous.getLatitude();
				double newLatDiff = latDiff * percentage;

				if ((previous.getLatitude() + newLatDiff) > location.getLatitude())
				{
					result = !result;
				}
			}

			previous = p;
		}
		return result;

	}

	/**
	 * Finds the first story in the region whose icon index matches and shows its detail template
	 * in a WebView dialog. An unknown region, or no matching story, shows nothing.
	 */
	public static void showRegionPopup(final Context context, SLTemplateModel model, String region, String regionIndex)
	{
		// region identifier, index in identifier to display into popup

		// search the appropriate region
		ArrayList<FeedStoryModel> regionList = regionPersonList.get(region);
		if (regionList == null) return;
		FeedStoryModel story = null;
		for (FeedStoryModel t : regionList)
		{
			// For index "0", a story with no regionIconIndex entry also matches, so a region's
			// default story needs no explicit index.
			if ("0".equals(regionIndex) && t.getData() != null && t.getData().get(REGION_ICON_INDEX) == null)
			{
				story = t;
				break;
			}
			else if (t.getData() != null && t.getData().get(REGION_ICON_INDEX) != null && regionIndex.equals(t.getData().get(REGION_ICON_INDEX)))
			{
				story = t;
				break;
			}
		}

		if (story != null)
		{
			// prep the html
			String html = model.getOptions().getDetailHtml();
			if (html == null) html = "";

			// Html.fromHtml drops tags and decodes entities, so only entity-escaped markup such as
			// &lt;b&gt; reaches the template parser as <b>.
			html = Html.fromHtml(html).toString();

			// Fills the template placeholders from the chosen story's data map.
			html = TemplateParser.getInstance().parse(html, story.getData());

			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			WebView wv = new WebView(context);
			wv.loadData(html, "text/html", "UTF-8");

			alert.setView(wv);

			alert.setNegativeButton("Close", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.dismiss();
				}
			});

			alert.show();

		}

	}

	/**
	 * Asks every provider in the order LocationManager lists them and returns the first non-null
	 * last-known fix, not the newest or most accurate one; it returns null when no provider has a
	 * fix. It is called both from a background task and from the UI thread.
	 */
	public static Location getMyLocation()
	{
		// Get the location manager
		LocationManager locationManager = (LocationManager) Session.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = locationManager.getAllProviders();

		Location loc = null;
		for (String provider : providers)
		{
			loc = locationManager.getLastKnownLocation(provider);
			if (loc != null)
			{
				break;
			}

		}

		return loc;
	}

	/**
	 * The map detail fragment; it assumes R.id.googlemap resolves to a MapFragment in its layout.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class EarthmapFragment extends GenericDetailFragment
	{

		private static final String REGION = "region";
		private static final String ELEMENT_PATH = "elementPath";

		/**
		 * Camera destination set by setDestination; the 0,0 default means no destination.
		 */
		private double latitude;
		private double longitude;

		public void setDestination(double latitude, double longitude)
		{
			this.latitude = latitude;
			this.longitude = longitude;

		}

		/**
		 * Centers the camera on the device at zoom 5, preferring getMyLocation and falling back to
		 * the map's own fix. If drawing found the user inside a region, that region's default
		 * popup opens 100 ms later.
		 */
		public void findMe()
		{
			Fragment fragmentById = getFragmentManager().findFragmentById(R.id.googlemap);
			GoogleMap googleMap = ((MapFragment) fragmentById).getMap();

			Location loc = getMyLocation();
			if (loc == null) loc = googleMap.getMyLocation();

			if (loc != null) googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 5));

			if (currentRegion != null && currentRegion.trim().length() > 0)
			{

				getView().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Model
						final SLTemplateModel model = Session.getInstance().getConfig().getTemplates().get(getModule().getTemplateId());
						EarthmapBuilder.showRegionPopup(EarthmapFragment.this.getActivity(), model, currentRegion, "0");
					}
				}, 100);

			}

		}

		/**
		 * Only hybrid switches to normal; any other map type, normal included, switches to hybrid.
		 */
		public void toggleTerrain()
		{
			Fragment fragmentById = getFragmentManager().findFragmentById(R.id.googlemap);
			GoogleMap googleMap = ((MapFragment) fragmentById).getMap();

			if (googleMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID)
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			else
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		}

		@Override
		public void populate(final Bundle savedInstanceState) throws ABSystemException
		{
			// The region maps and currentRegion are static, so they are reset so that markers and
			// regions from an earlier population are not kept. featureCache is kept so the GeoJSON
			// file is read only once.
			currentRegion = "";
			regionPersonList.clear();
			regions.clear();
			regionIcons.clear();

			// Fetches a last-known location off the UI thread. myLocation is also updated by the
			// listener below and read by addMapFeatures, and whichever value is set by then
			// decides currentRegion.
			InlineAsyncTask inlineAsyncTask = new InlineAsyncTask()
			{

				@Override
				protected void onPostExecute(Object result)
				{
				}

				@Override
				protected Object doInBackground(Void... params)
				{

					myLocation = getMyLocation();
					return null;
				}
			};
			inlineAsyncTask.execute();

			final Fragment fragment = getFragmentManager().findFragmentById(R.id.googlemap);

			// When no MapFragment is found, populate only resets the shared state and starts the
			// location lookup.
			if (fragment != null && fragment instanceof MapFragment)
			{
				MapFragment mapFragment = (MapFragment) fragment;
				final GoogleMap googleMap = mapFragment.getMap();
				googleMap.setMyLocationEnabled(true);
				googleMap.setTrafficEnabled(false);

				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

				// Removes any markers and polygons left from before, to match the region maps
				// cleared above.
				googleMap.clear();

				// Model
				final SLTemplateModel model = Session.getInstance().getConfig().getTemplates().get(getModule().getTemplateId());

				// User Location
				googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
				{
					@Override
					public void onMyLocationChange(Location location)
					{
						myLocation = location;

					}
				});

				// A destination lying exactly on the equator or the prime meridian counts as
				// unset, and the camera is not moved.
				if (latitude != 0 && longitude != 0)
				{
					googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
				}

				// Returning true consumes the click, so findMe replaces the map's default
				// recentering.
				googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener()
				{
					public boolean onMyLocationButtonClick()
					{
						findMe();
						return true;
					}
				});

				// show "please wait" asynctask...
				inlineAsyncTask = new InlineAsyncTask()
				{
					// Created once per task, as a non-cancelable spinner; the holo variant uses
					// the default theme and the other variant uses the custom dialog style.
					private ProgressDialog progressDialog;

					@Override
					protected void onPreExecute()
					{
						super.onPreExecute();
						// Failures to build or show the dialog are swallowed so that the load
						// still runs.
						try
						{
							if (progressDialog == null)
							{
								if (ActionBarBuilder.getInstance().isHolo())
								{
									progressDialog = new ProgressDialog(EarthmapFragment.this.getActivity());
								}
								else
								{
									progressDialog = new ProgressDialog(EarthmapFragment.this.getActivity(), R.style.ProgressDialogStyle);
								}
								progressDialog.setMessage(ConfigHelper.localize("acquiring_control_data_message"));
								progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setCancelable(false);
								progressDialog.getWindow().setGravity(Gravity.CENTER);
							}
							progressDialog.show();
						}
						catch (Throwable t)
						{
							// defensive
						}
					}

					@Override
					protected void onPostExecute(Object result)
					{
						// The marker click listener is installed only after loading finishes, so
						// clicks before then get the map's default behavior.
						EarthmapFragment.this.getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{

								fragment.getView().invalidate();
								googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener()
								{

									@Override
									public boolean onMarkerClick(Marker marker)
									{
										// on marker click we show the region
										// detail dialog.
										// look up the region with its index
										// identifier

										String region = regions.get(marker);
										// Both lookups use the maps filled by addMapIcons, so a
										// marker those maps do not know passes null values on to
										// showRegionPopup.
										String regionIndex = regionIcons.get(marker);

										showRegionPopup(getActivity(), model, region, regionIndex);
										return true;
									}
								});
							}
						});

						if (progressDialog != null)
						{
							try
							{
								progressDialog.dismiss();
							}
							catch (Throwable t)
							{
								// defensive
							}
						}
					}

					@Override
					protected Object doInBackground(Void... params)
					{
						// Any exception is logged and ends the load; polygons and markers already
						// posted to the UI thread stay on the map.
						try
						{
							Modules module = getModule();

							// map feature data.
							// Pool all regions from all personell

							FeatureCollection featureCollection = null;

							CacheSettings cacheSettings = new CacheSettings(module.getCacheId(), module.getCacheTime());

							String elementPath = module.getFeedElementPath();
							// A dictionary elementPath entry overrides the module's feed element
							// path.
							if (module.getGenericDictionary().containsKey(ELEMENT_PATH))
								elementPath = (String) getModule().getGenericDictionary().get(ELEMENT_PATH);

							// read the flat file
							FeedInfo feed = ConfigService.getInstance().getFeed(getActivity(), module.getFeedUrl(), module.getCacheId(), module.getFeedFormat(), cacheSettings, false, elementPath, null);
							final SLTemplateModel templateModel = Session.getInstance().getConfig().getTemplates().get(module.getTemplateId());

							feed = StoryParser.getStories(module, feed, templateModel, (BaseActivity) EarthmapFragment.this.getActivity());

							if (feed != null)
							{
								// Groups stories by the string form of their region entry, so two
								// stories with region "3" share the list under "3".
								for (FeedStoryModel t : feed.getStories())
								{
									String region = t.getData().get(REGION).toString();
									if (!regionPersonList.containsKey(region))
									{
										regionPersonList.put(region, new ArrayList<FeedStoryModel>());
									}
									regionPersonList.get(region).add(t);
								}
							}

							String geoJsonFileName = module.getGenericDictionary().get("geoJsonFileName").toString().replace("cache://", "").replace("support://", "");

							// read the polygon data
							if (featureCache.containsKey(geoJsonFileName))
							{
								featureCollection = featureCache.get(geoJsonFileName);

							}
							else
							{

								ExternalFileData ext = IOHelper.readExternal(geoJsonFileName);
								// An empty or missing file ends loading with nothing drawn;
								// onPostExecute still dismisses the dialog.
								if (ext.getLength() == 0) return null; // no file.
								// Parsed with the shared Jackson ObjectMapper. The result is
								// stored in the static cache for the life of the process, so later
								// changes to the file are not reread.
								featureCollection = ParserHelper.getObjectMapper().readValue(ext.getData(), FeatureCollection.class);
								featureCache.put(geoJsonFileName, featureCollection);
							}

							// Features go first because addMapFeatures sets currentRegion, which
							// findMe uses.
							addMapFeatures(googleMap, module, featureCollection);

							addMapIcons(googleMap, featureCollection);

						}
						catch (Exception e)
						{
							Log.e("Loading map", e.getMessage(), e);
						}

						return null;
					}

					// For each feature id it reads the icon count, then each icon's coords, size
					// and file. An icon missing any key or holding a malformed pair is skipped,
					// and each marker is added and registered on the UI thread.
					public void addMapIcons(final GoogleMap googleMap, FeatureCollection data)
					{

						for (Feature feature : data.getFeatures())
						{
							String region = feature.getProperty("id");
							// determine the number of icons for the region:

							String regionIconCountKey = "region-" + region + "-icon-count";
							// For example, a value of "2" for "region-3-icon-count" means icons 0
							// and 1, each with its own -coords, -size and -file keys. A region
							// without the key has no icons.
							if (getModule().getGenericDictionary().get(regionIconCountKey) == null) continue;
							int locationCount = ConvertHelper.stringToInt(getModule().getGenericDictionary().get(regionIconCountKey).toString(), 0);

							for (int i = 0; i < locationCount; i++)
							{
								final double[] latlng = getRegionCoords(getModule(), region, i);
								if (latlng.length != 0)
								{
									// add the icon.

									final String sizeKey = "region-" + region + "-icon" + i + "-size";
									final String fileKey = "region-" + region + "-icon" + i + "-file";

									if (getModule().getGenericDictionary().get(sizeKey) == null || getModule().getGenericDictionary().get(fileKey) == null) continue;

									String size = getModule().getGenericDictionary().get(sizeKey).toString();
									int[] xy = EarthmapBuilder.parseIntPair(size);
									// The size is only checked for being a pair; its numbers are
									// not applied to the marker.
									if (latlng.length != 2 || xy.length != 2) continue; // skip it if we require a good icon

									// The stripped name is appended directly to the external
									// directory path, so the file is looked up relative to it.
									String iconFile = getModule().getGenericDictionary().get(fileKey).toString().replace("cache://", "").replace("support://", "");
									// Add map icon to show right here
									final BitmapDescriptor IMG = BitmapDescriptorFactory.fromPath(IOHelper.getExternalDirectory() + iconFile);

									// A final copy of the loop index for the Runnable, which runs
									// after the loop has moved on.
									final int index = i;

									EarthmapFragment.this.getActivity().runOnUiThread(new Runnable()
									{
										public void run()
										{

											// The 0.5, 0.5 anchor centers the icon on the
											// coordinate rather than hanging it from its bottom
											// edge.
											MarkerOptions options = new MarkerOptions().icon(IMG).anchor(0.5f, 0.5f).position(new LatLng(latlng[0], latlng[1]));
											Marker marker = googleMap.addMarker(options);
											// These entries let the click listener map a marker
											// back to its region and icon index.
											regions.put(marker, region);
											regionIcons.put(marker, String.valueOf(index));

										}
									});
								}
							}

						}
					}

				};
				inlineAsyncTask.execute();
			}
		}

		/**
		 * Draws each feature that has a region color as black-outlined filled polygons, built off
		 * the UI thread and added on it. Features with no color key, or a color that fails to
		 * convert, are skipped. The first drawn ring that contains myLocation sets currentRegion.
		 */
		public void addMapFeatures(final GoogleMap googleMap, Modules module, FeatureCollection data)
		{
			for (Feature feature : data.getFeatures())
			{
				String regionName = feature.getProperty("id");
				int regionColor = 0;
				try
				{
					// region-1-color
					// #fff
					String regionColorKey = "region-" + regionName + "-color";
					if (module.getGenericDictionary().get(regionColorKey) == null) continue;
					// The color string, such as "#fff", is turned into the int used as the fill
					// color.
					regionColor = ConvertHelper.hexToDecimal(module.getGenericDictionary().get(regionColorKey).toString());
				}
				catch (Exception e)
				{
					continue;
				}

				if (feature.getGeometry() instanceof MultiPolygon)
				{
					// draw

					MultiPolygon mPolygon = (MultiPolygon) feature.getGeometry();

					// each polygon of the MultiPolygon is drawn by its
					// exterior ring only
					for (List<List<LngLatAlt>> coords : mPolygon.getCoordinates())
					{
						// Each member polygon is wrapped in a Polygon to reuse getExteriorRing;
						// interior rings (holes) are not drawn.
						Polygon cPoly = new Polygon();
						cPoly.setCoordinates(coords);

						PolygonOptions options = new PolygonOptions();
						// exterior ring
						options.addAll(convertCoords(cPoly.getExteriorRing()));

						// identify region we are in
						if (currentRegion == null || currentRegion.trim().length() == 0)
						{
							// Once one ring matches, later regions are not tested, because
							// currentRegion is no longer empty.
							if (contains(cPoly.getExteriorRing(), myLocation))
							{
								currentRegion = regionName;
							}
						}
						options.fillColor(regionColor);
						options.strokeColor(Color.BLACK);
						options.strokeWidth(1);

						getActivity().runOnUiThread(new Runnable()
						{
							public void run()
							{
								googleMap.addPolygon(options);
							}
						});

					}
					continue;
				}

				if (feature.getGeometry() instanceof Polygon)
				{

					Polygon cPoly = (Polygon) feature.getGeometry();

					PolygonOptions options = new PolygonOptions();
					// exterior ring
					options.addAll(convertCoords(cPoly.getExteriorRing()));

					// identify region we are in
					if (currentRegion == null || currentRegion.trim().length() == 0)
					{
						if (contains(cPoly.getExteriorRing(), myLocation))
						{
							currentRegion = regionName;
						}
					}
					options.fillColor(regionColor);
					options.strokeColor(Color.BLACK);
					options.strokeWidth(1);

					getActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							googleMap.addPolygon(options);
						}
					});

					continue;
				}

				// Geometries other than Polygon and MultiPolygon are logged and skipped.
				Log.e("draw", "crazy data: " + feature.getGeometry().getClass().getName());
			}
		}

		/**
		 * GeoJSON stores longitude first, while LatLng takes latitude first, so each point is
		 * swapped here.
		 */
		private static List<LatLng> convertCoords(List<LngLatAlt> coords)
		{
			List<LatLng> list = new ArrayList<LatLng>();
			for (LngLatAlt c : coords)
			{
				list.add(new LatLng(c.getLatitude(), c.getLongitude()));
			}
			return list;
		}

		/**
		 * Pans without changing zoom, and does nothing if the map fragment is not attached.
		 */
		public void navigateTo(double latitude, double longitude)
		{
			Fragment fragmentById = getFragmentManager().findFragmentById(R.id.googlemap);
			if (fragmentById != null)
			{
				GoogleMap googleMap = ((MapFragment) fragmentById).getMap();
				googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
			}
		}

	}

}
