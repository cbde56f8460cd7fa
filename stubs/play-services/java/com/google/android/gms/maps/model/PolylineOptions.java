/*
 * Stand-in for Google Play services, which no registry here serves: a path's drawing options.
 */
package com.google.android.gms.maps.model;

public class PolylineOptions {
	int color;

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
