/*
 * Stand-in for Google Play services, which no registry here serves: a map fragment whose view is
 * the map's my-location button alone, with no tiles.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null) map = new GoogleMap(getActivity());
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button myLocation = new Button(getActivity());
		myLocation.setText("My location");
		myLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMap().getUiSettings().myLocationButton) getMap().clickMyLocationButton();
			}
		});
		return myLocation;
	}

	/** The my-location layer ends with the fragment. */
	@Override
	public void onDestroy() {
		if (map != null) map.setMyLocationEnabled(false);
		super.onDestroy();
	}
}
