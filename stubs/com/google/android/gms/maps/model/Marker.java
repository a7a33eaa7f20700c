/* Stand-in for Google Maps' Marker: keeps the options it was added with. */
package com.google.android.gms.maps.model;

public class Marker
{
	private final MarkerOptions options;

	public Marker(MarkerOptions options)
	{
		this.options = options;
	}

	public LatLng getPosition()
	{
		return options.getPosition();
	}

	public BitmapDescriptor getIcon()
	{
		return options.getIcon();
	}
}
