/* Stand-in for Google Maps' MarkerOptions. */
package com.google.android.gms.maps.model;

public class MarkerOptions
{
	private BitmapDescriptor icon;
	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		this.icon = icon;
		return this;
	}

	/**
	 * Anchor is dropped here, unlike the real options.
	 */
	public MarkerOptions anchor(float u, float v)
	{
		return this;
	}

	public MarkerOptions position(LatLng position)
	{
		this.position = position;
		return this;
	}

	public BitmapDescriptor getIcon()
	{
		return icon;
	}

	public LatLng getPosition()
	{
		return position;
	}
}
