/* Stand-in for Google Maps' BitmapDescriptor: the image file it was made from. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor
{
	private final String path;

	BitmapDescriptor(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}
}
