/* Stand-in for Google Maps' Polygon. */
package com.google.android.gms.maps.model;

public class Polygon
{
}
