/*
 * Stand-in for Google Play services, which no registry here serves: a map with no tiles. Its
 * my-location layer takes GPS fixes from the device's LocationManager and hands each to the
 * OnMyLocationChangeListener; markers and the camera are kept as plain values.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with no tiles whose my-location layer asks LocationManager's GPS provider for a fix every
 * second. The click, marker and info-window listeners are only stored and never called, unlike the
 * Google Maps library, which calls them on taps.
 */
public class GoogleMap {
	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng cameraTarget;
	private float cameraZoom;
	private Location myLocation;

	private OnMyLocationButtonClickListener onMyLocationButtonClick;
	private OnMyLocationChangeListener onMyLocationChange;
	private OnMapClickListener onMapClick;
	private OnMarkerClickListener onMarkerClick;
	private OnInfoWindowClickListener onInfoWindowClick;

	private final LocationListener myLocationLayer = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			if (onMyLocationChange != null) onMyLocationChange.onMyLocationChange(location);
		}
	};

	GoogleMap(Context context) {
		this.context = context;
	}

	public void setMyLocationEnabled(boolean enabled) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, myLocationLayer);
		} else {
			lm.removeUpdates(myLocationLayer);
		}
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) cameraTarget = update.target;
		if (update.zoom != null) cameraZoom = update.zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The my-location button: unless its listener consumes the click, the camera moves to the
	 * last fix.
	 */
	void clickMyLocationButton() {
		boolean consumed = onMyLocationButtonClick != null && onMyLocationButtonClick.onMyLocationButtonClick();
		if (!consumed && myLocation != null) {
			moveCamera(CameraUpdateFactory.newLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
		}
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { onMyLocationButtonClick = listener; }
	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { onMyLocationChange = listener; }
	public void setOnMapClickListener(OnMapClickListener listener) { onMapClick = listener; }
	public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClick = listener; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClick = listener; }

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}
}
