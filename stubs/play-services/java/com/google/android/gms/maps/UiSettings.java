/*
 * Stand-in for Google Play services, which no registry here serves: the map's controls and gestures, switched on or off.
 */
package com.google.android.gms.maps;

public class UiSettings {
	boolean compass, myLocationButton = true, rotate, scroll, tilt, zoomControls, zoom;

	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }
	public void setRotateGesturesEnabled(boolean enabled) { rotate = enabled; }
	public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }
	public void setTiltGesturesEnabled(boolean enabled) { tilt = enabled; }
	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
	public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }
}
