package com.beltavan.fuelmeter;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltavan.fuelmeter.classes.GasStation;
import com.beltavan.fuelmeter.classes.GasStationArrayAdapter;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows nearby gas stations as a list or a map. Picking a station, or the current location, opens
 * NewFuelLogActivity with the vehicle id, station id and coordinates.
 */
public class FuelMapActivity extends ActionBarActivity
{
	private DatabaseHelper db = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(db);
	Vehicle mVehicle;
	Map<Marker, GasStation> listStations;
	GoogleMap gmFuelMap;
	ViewSwitcher vsFuelViews;
	ListView lvFuelList;
	/**
	 * While true, every location fix recenters the camera. A marker or info-window click turns it
	 * off, and the my-location button turns it back on.
	 */
	boolean isFollowing = true;
	int radius = 5; // search radius
	float zoom = 12; // camera zoom level
	LatLng cLatLng, pLatLng;
	GasStation mStation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// load map views
		setContentView(R.layout.activity_map_fuel);
		// previous lat lng
		pLatLng = new LatLng(0, 0);
		// vehicle record
		mVehicle = vda.getVehicleById(getIntent().getExtras().getLong("EXTRA_VID"));
		// set up the two views
		vsFuelViews = (ViewSwitcher)findViewById(R.id.vsMapFuel_ViewSwitch);
		// The list is added first, so it is the view shown initially; showNext toggles between the
		// list and the map.
		vsFuelViews.addView(getLayoutInflater().inflate(R.layout.map_fuel_list, null));
		vsFuelViews.addView(getLayoutInflater().inflate(R.layout.google_map, null));
		
		// notify user to wait for location service
		Toast.makeText(getBaseContext(), getResources().getString(R.string.notify_location_wait), Toast.LENGTH_LONG).show();
		
		// gas stations list view, click to log fuel at a station
		lvFuelList = (ListView)findViewById(R.id.map_fuel_list);
		lvFuelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// store the gas station in temp
				mStation = (GasStation)parent.getItemAtPosition(position);
				// go to new fuel log activity
				Intent intent = new Intent(FuelMapActivity.this, NewFuelLogActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				intent.putExtra("EXTRA_SID", mStation.getId());
				intent.putExtra("EXTRA_LAT", mStation.getLatitude());
				intent.putExtra("EXTRA_LNG", mStation.getLongitude());
				startActivity(intent);
				// Finishing here means going back from the new log skips this map.
				finish();
			}
		});
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		gmFuelMap = mapFragment.getMap();

		// camera settings
		gmFuelMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener(){
			@Override
			public boolean onMyLocationButtonClick()
			{
				isFollowing = true;
				// Returning false keeps the default my-location button behaviour of moving the
				// camera.
				return false;
			}
		});
		gmFuelMap.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
			@Override
			public void onMapClick(LatLng latLng) { } // no default behaviors
		});
		// Handle a marker click, uncenter from user
		gmFuelMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				isFollowing = false;
				// Returning false keeps the default marker behaviour, such as opening its info
				// window.
				return false;
			}
		});
		// on info window click
		gmFuelMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
			@Override
			public void onInfoWindowClick(Marker marker)
			{
				isFollowing = false;
				// store the gas station in temp
				mStation = listStations.get(marker);
				// go to new fuel log activity
				Intent intent = new Intent(FuelMapActivity.this, NewFuelLogActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				intent.putExtra("EXTRA_SID", mStation.getId());
				intent.putExtra("EXTRA_LAT", mStation.getLatitude());
				intent.putExtra("EXTRA_LNG", mStation.getLongitude());
				startActivity(intent);
				finish();
			}
		});
		// Handle a location change		
		gmFuelMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
		{
			@Override
			public void onMyLocationChange(Location location)
			{
				double lat = location.getLatitude();
				double lng = location.getLongitude();
					
				cLatLng = new LatLng(lat, lng);
				
				// find the distance between current and old location
				float[] distance = new float[1];
				// Location.distanceBetween writes the result in metres into distance[0].
				Location.distanceBetween(pLatLng.latitude, pLatLng.longitude, cLatLng.latitude, cLatLng.longitude, distance);
							
				// distance is greater than 200 meters
				if(distance[0] > 200)
				{
					pLatLng = cLatLng;
					updateGasStationList();
				}

				// check if map is following
				if(isFollowing)
					gmFuelMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
			}
		});

		// enable my location layer
		gmFuelMap.setMyLocationEnabled(true);
	}

	void updateGasStationList()
	{
		// Clearing the markers here matches replacing listStations below, so no marker outlives
		// its map entry.
		gmFuelMap.clear(); // remove all markers
		NumberFormat nfCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault());
		
		// search for nearby fuel stations
		listStations = new HashMap<Marker, GasStation>();
		List<GasStation> gasStations = GasStation.getStations(cLatLng.latitude, cLatLng.longitude, radius, "reg", "price");
		Marker gasMarker;
		for(GasStation gasStation : gasStations)
		{
			gasMarker = gmFuelMap.addMarker(new MarkerOptions()
			.position(new LatLng(gasStation.getLatitude(), gasStation.getLongitude()))
			.title(gasStation.getStation())
			.snippet(nfCurrency.format(gasStation.getPrice()) + " updated " + gasStation.getDate()));
			listStations.put(gasMarker, gasStation);
		}
		
		final Integer[] fields = new Integer[] {
				R.id.txtLI_StationName,
				R.id.txtLI_StationAddress,
				R.id.txtLI_StationDistance,
				R.id.txtLI_StationPrice,
				R.id.txtLI_StationUpdated
			};

		// load adapter to list
		lvFuelList.setAdapter(new GasStationArrayAdapter(getBaseContext(),R.layout.list_item_station, fields, gasStations));
	}
	
	@Override
    protected void onResume()
    {        
        super.onResume ();
		Provider.loadBannerAd((AdView)findViewById(R.id.ad));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fuel_map_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// use current location without a station
			case R.id.actionFuelMap_UseLocation:
				// go to new fuel log activity
				Intent intent = new Intent(this, NewFuelLogActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				// A station id of 0 marks a log taken at the current location with no station.
				intent.putExtra("EXTRA_SID", 0); // no stations
				// cLatLng is set only by a location fix, so until the first one arrives the
				// user is asked to wait.
				if(cLatLng == null)
				{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.notify_location_wait), Toast.LENGTH_SHORT).show();
					break;
				}
				intent.putExtra("EXTRA_LAT", cLatLng.latitude);
				intent.putExtra("EXTRA_LNG", cLatLng.longitude);
				startActivity(intent);
				finish();				
				break;
			// switch list and map views
			case R.id.actionFuelMap_SwitchViews:
				vsFuelViews.showNext();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
