/* Stand-in for Google Maps' PolygonOptions. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions
{
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int fillColor;

	public PolygonOptions addAll(Iterable<LatLng> points)
	{
		for (LatLng point : points)
			this.points.add(point);
		return this;
	}

	public PolygonOptions fillColor(int color)
	{
		fillColor = color;
		return this;
	}

	/**
	 * Ignored here; stroke color is not kept.
	 */
	public PolygonOptions strokeColor(int color)
	{
		return this;
	}

	/**
	 * Width is ignored too.
	 */
	public PolygonOptions strokeWidth(float width)
	{
		return this;
	}

	public List<LatLng> getPoints()
	{
		return points;
	}

	public int getFillColor()
	{
		return fillColor;
	}
}
