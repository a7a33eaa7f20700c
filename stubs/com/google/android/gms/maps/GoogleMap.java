/*
 * Stand-in for Google Maps' GoogleMap: draws nothing, but keeps what the real map would show
 * (markers, polygons, camera, map type) and its listeners, so that a run can read them back and
 * tap as a user would. It has no location layer of its own.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener
	{
		void onMyLocationChange(Location location);
	}

	public interface OnMyLocationButtonClickListener
	{
		boolean onMyLocationButtonClick();
	}

	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget;
	private float cameraZoom;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
	private OnMarkerClickListener onMarkerClickListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	public int getMapType()
	{
		return mapType;
	}

	public void setMapType(int mapType)
	{
		this.mapType = mapType;
	}

	/**
	 * Ignored here; the real map turns on its location layer.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
	}

	/**
	 * Ignored; no traffic layer is drawn.
	 */
	public void setTrafficEnabled(boolean enabled)
	{
	}

	/**
	 * Always null here, since no location layer exists.
	 */
	public Location getMyLocation()
	{
		return null;
	}

	public void clear()
	{
		markers.clear();
		polygons.clear();
	}

	/**
	 * Applies at once with no animation, unlike the real map.
	 */
	public void animateCamera(CameraUpdate update)
	{
		cameraTarget = update.target;
		if (update.zoom != null) cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options)
	{
		polygons.add(options);
		return new Polygon();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		onMarkerClickListener = listener;
	}

	/**
	 * The listener is dropped here, so it never fires.
	 */
	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener)
	{
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener)
	{
		onMyLocationButtonClickListener = listener;
	}

	public LatLng getCameraTarget()
	{
		return cameraTarget;
	}

	public float getCameraZoom()
	{
		return cameraZoom;
	}

	public List<Marker> getMarkers()
	{
		return markers;
	}

	public List<PolygonOptions> getPolygons()
	{
		return polygons;
	}

	public OnMarkerClickListener getOnMarkerClickListener()
	{
		return onMarkerClickListener;
	}

	public OnMyLocationButtonClickListener getOnMyLocationButtonClickListener()
	{
		return onMyLocationButtonClickListener;
	}
}
