/*
 * Stand-in for Google Play services, which no registry here serves: a marker that the map holds; each is its own key.
 */
package com.google.android.gms.maps.model;

public class Marker {
	final MarkerOptions options;

	public Marker(MarkerOptions options) {
		this.options = options;
	}
}
