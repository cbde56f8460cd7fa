/*
 * Tracks a live trip for one vehicle. onCreate loads the vehicle and three fuel figures from past
 * fuel logs: miles per gallon, last price and last odometer. It then binds to LocationService and
 * configures the map. On each fix the service forwards, the listener recomputes elapsed time,
 * distance in miles, estimated fuel and cost, and refreshes the text views. Save stores a TripLog
 * only once the trip reaches one mile. The map camera follows the device while following is on,
 * and the my-location button toggles it. onDestroy unbinds from the service.
 */
package com.beltavan.fuelmeter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.TripLog;
import com.beltavan.fuelmeter.model.TripLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

public class NewTripLogActivity extends ActionBarActivity {
	
	private DatabaseHelper db = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(this.db);
	private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(this.db);
	private TripLogsDataAdapter tda = new TripLogsDataAdapter(this.db);
	Vehicle mVehicle;

	// EXTRA PARAMS
	long vId;
	
	// TEXTVIEWS
	protected TextView txtMapTrip_Cost;
	protected TextView txtMapTrip_Fuel;
	protected TextView txtMapTrip_Odometer;
	protected TextView txtMapTrip_Speed;
	protected TextView txtMapTrip_Trip;
	protected TextView txtMapTrip_Time;
	
	/**
	 * Initial camera zoom, applied once when the map is set up.
	 */
	float camZoom = 12.0f;
	GoogleMap gmTripMap;
	PolylineOptions gmTripPath;
	/**
	 * Flipped by the my-location button; while true, each map location change recenters the
	 * camera.
	 */
	protected boolean isFollowing = true;
	
	// service connection and helpers
	ServiceConnection serviceConnection;
	LocationService locationService;
	Location pLocation;
	/**
	 * Both are written by the map's location listener; pLocation ends up referring to the same fix
	 * as cLocation.
	 */
	Location cLocation;
	
	// some variables used for gas calculations
	double flMilesPerGallon;
	double flLastPrice;
	/**
	 * Read once in onCreate and not refreshed during the trip.
	 */
	int fLastOdometer;
	
	// trip variables for registering trips
	int tlTime;
	float tlTrip;
	float tlFuel;
	/**
	 * Overwritten on every service callback; save reads the latest values. Distance is in miles,
	 * fuel in gallons and cost in price units.
	 */
	float tlCost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_trip);

		// GET ARGUMENTS FROM THE INTENT THAT STARTED THIS ACTIVITY
		Bundle extras = getIntent().getExtras();
		this.vId = extras.getLong("EXTRA_VID");
		
		// SET APPROPRIATE VEHICLE
		this.mVehicle = vda.getVehicleById(vId);
		// INIT TEXTVIEWS AND THE BUTTON
		TextView txtMapTrip_VehicleTitle = (TextView) findViewById(R.id.txtMapTrip_VehicleTitle);
		Button btnMapTrip_Save = (Button) findViewById(R.id.btnMapTrip_Save);
		
		// BUTTON CLICK LISTENER
		btnMapTrip_Save.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// tlTrip is in miles, so trips under one mile are refused; before the first
				// callback it is still 0.
				if(tlTrip < 1) {
					Toast.makeText(NewTripLogActivity.this.getBaseContext(), NewTripLogActivity.this.getResources().getString(R.string.notify_minimum_trip_distance), Toast.LENGTH_LONG).show();
				} else {
					// The last argument is the literal text "NULL", not a null reference; tlTime
					// is not passed.
					tda.insert(new TripLog(vId, tlCost, tlFuel, tlTrip, "NULL"));
					// onDestroy unbinds, after the trip row is inserted.
					finish();
				}				
			}
		});
		
		// CREATE TEXTVIEW INSTANCES
		txtMapTrip_Cost = (TextView) findViewById(R.id.txtMapTrip_Cost);
		txtMapTrip_Fuel = (TextView) findViewById(R.id.txtMapTrip_Fuel);
		txtMapTrip_Trip = (TextView) findViewById(R.id.txtMapTrip_Trip);
		txtMapTrip_Speed = (TextView) findViewById(R.id.txtMapTrip_Speed);
		txtMapTrip_Time = (TextView) findViewById(R.id.txtMapTrip_Duration);
		
		// SET TEXTVIEW TITLE
		txtMapTrip_VehicleTitle.setText(mVehicle.getVehicle());

		// Used as a divisor. If it is 0, the double division in the callback gives Infinity, or
		// NaN at zero distance, instead of throwing.
		flMilesPerGallon = fda.getMilesPerGallon(vId);
		flLastPrice = fda.getLastPrice(vId);
		fLastOdometer = fda.getLastOdometer(vId);
		
		// START SERVICE
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				// The cast holds because LocationService.onBind returns its LocalBinder and runs
				// in this process.
				LocationService.LocalBinder myBinder = (LocationService.LocalBinder) service;
				locationService = myBinder.getService();
				// Each connection adds one more listener to the service's list.
				locationService.setOnLocationChangedListener(new LocationService.LocationChangedListener() {			
					@Override
					public void onLocationChanged(Location location) {
						// duration in seconds, distance converted from meters to miles
						tlTime = (int) (locationService.getDuration() / 1000);
						tlTrip = (float) (locationService.getDistance() * Provider.M_MILES);
						// For example, 10 mi at 25 mpg gives 0.4 gal, and at a last price of 3.50
						// that is 1.40.
						tlFuel = (float) (tlTrip / flMilesPerGallon);
						tlCost = (float) (tlFuel * flLastPrice);
						// getSpeed() is in m/s, and *3600 then *M_MILES gives mph. For
						// example, 10 m/s ≈ 22.4 mph.
						double miSpeed = location.getSpeed() * 3600 * Provider.M_MILES;
						
						// Shows the same product as tlCost.
						txtMapTrip_Cost.setText(Provider.FormatCurrency.format(tlFuel * flLastPrice));
						txtMapTrip_Trip.setText(Provider.FormatDistance.format(tlTrip) + " mi");
						txtMapTrip_Speed.setText(Provider.FormatSpeed.format(miSpeed) + " mph");
						txtMapTrip_Fuel.setText(Provider.FormatVolume.format(tlFuel) + " gal");
						txtMapTrip_Time.setText(DateUtils.formatElapsedTime(tlTime));
					}
				});
			}
		};
		Intent myIntent = new Intent(this, LocationService.class);
		// BIND_AUTO_CREATE creates the service if needed. It then lives only while bound, and
		// onDestroy unbinds however the screen is left.
		bindService(myIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// CREATE FRAMELAYOUT FOR GOOGLE MAP
		FrameLayout flGoogleMap = (FrameLayout) findViewById(R.id.flMapTrip_GoogleMap);
		// Inflating the map layout into the frame puts the fragment with id map into the
		// hierarchy, so the lookup below can find it.
		flGoogleMap.addView(getLayoutInflater().inflate(R.layout.google_map, null));
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		gmTripMap = mapFragment.getMap();
		gmTripMap.moveCamera(CameraUpdateFactory.zoomTo(camZoom));
		gmTripMap.setMyLocationEnabled(true);
		UiSettings uiSettings = gmTripMap.getUiSettings();
		uiSettings.setCompassEnabled(true);
		uiSettings.setMyLocationButtonEnabled(true);
		// Rotation, tilt and zoom gestures are off and scrolling is on; zoom works only through
		// the zoom controls.
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setScrollGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setZoomGesturesEnabled(false);
		
		// CREATE THE POLYLINE
		gmTripPath = new PolylineOptions();
		gmTripPath.color(255);
		
		gmTripMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				isFollowing = !isFollowing;
				if(isFollowing)
					Toast.makeText(NewTripLogActivity.this.getBaseContext(), NewTripLogActivity.this.getResources().getString(R.string.notify_location_following_enabled), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(NewTripLogActivity.this.getBaseContext(), NewTripLogActivity.this.getResources().getString(R.string.notify_location_following_disabled), Toast.LENGTH_SHORT).show();
				// Returning true consumes the click, so the map skips its default recentering.
				// Returning false, when following turns off, lets the map center on the user once.
				return isFollowing;
			}
		});
		
		gmTripMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			@Override
			public void onMyLocationChange(Location location) {
				cLocation = location;
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				
				try {
					// Exceptions while moving the camera are swallowed so one bad update does not
					// stop later ones.
					if(isFollowing) gmTripMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
				} catch(Exception e) {}
				pLocation = cLocation;
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Reloads the banner each time the screen resumes.
		super.onResume();
		// STARTS ADS BANNER
		Provider.loadBannerAd((AdView) findViewById(R.id.ad));		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate. It runs however the screen is left,
		// including after a save.
		unbindService(serviceConnection);
		super.onDestroy();
	}

}
