/*
 * Runs as a foreground service that holds a partial wake lock and asks the GPS provider for a fix
 * about once a second. Each fix becomes the current location. While trip tracking is on, the fix
 * is also appended to the log and the distance from the previous fix is added to the trip total.
 * When the log grows past maxLogs, the batch is handed to the trip-log listeners and the log is
 * cleared. Every location listener then gets the fix. Bound clients use LocalBinder to reach the
 * instance, register listeners and read trip totals. onDestroy undoes what onCreate set up.
 */
package com.beltavan.fuelmeter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.util.Date;
import java.util.Vector;

public class LocationService extends Service {

	private LocationManager locationManager;
	private LocationListener locationListener;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Lists only grow here: each setOn... call appends one listener, and every listener in the
	 * list is called for each matching event.
	 */
	private Vector<LocationChangedListener> locationChangedListeners = new Vector<LocationChangedListener>();
	private Vector<TripLogsMaximumListener> tripLogsMaximumListeners = new Vector<TripLogsMaximumListener>();

	// These are used for tracking trips and then storing data for them.
	private boolean isTrip = true;
	private Location cLocation; // CURRENT LOCATION
	/**
	 * Holds the fix before the current one, so each new fix can add the step distance to the trip.
	 */
	private Location pLocation; // PREVIOUS LOCATION
	/**
	 * Meters, because Location.distanceTo returns meters. Only resetTrip sets it back to zero;
	 * flushCache and the overflow clear leave it untouched.
	 */
	private float tripDistance = 0;
	/**
	 * Start of the trip clock read by getDuration. It is set when the service object is built and
	 * again on each resetTrip.
	 */
	private Date tripTimeStamp = new Date();
	private Vector<Location> locationLogs = new Vector<Location>();
	
	// OTHER SETTINGS
	private int maxLogs = 100;
	/**
	 * Passed to requestLocationUpdates as the minimum interval in milliseconds and the minimum
	 * move in meters; zero distance means fixes arrive even when standing still.
	 */
	private int minTime = 1000;
	private int minDistance = 0;
	
	@SuppressLint("Wakelock")
	@Override
	public void onCreate() {
		super.onCreate();
		
		Notification myNotification = new NotificationCompat.Builder(this).setContentTitle("Fuel Meter Trip Tracking").setContentText("Tracking...").build();
		// Notification id 1 keeps the service in the foreground with a visible "Tracking..."
		// notification for as long as it runs.
		startForeground(1, myNotification);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationServiceWakeLock");
		// The partial wake lock keeps the CPU running with the screen off so fixes keep arriving;
		// onDestroy releases it.
		wakeLock.acquire();
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				
			}
			
			@Override
			public void onProviderDisabled(String provider) {

			}
			
			@Override
			public void onLocationChanged(Location location) {
				cLocation = location;
				
				// IF THIS IS A TRIP THEN STORE EVERYTHING
				if(isTrip) {
					locationLogs.add(location);
					// The very first fix has no previous fix and adds nothing. For fixes A, B, C
					// that are 10 m and then 15 m apart, tripDistance becomes 0, 10, 25.
					if(pLocation != null) tripDistance += location.distanceTo(pLocation);
					// With maxLogs 100, the 101st stored fix triggers this, and each listener gets
					// all 101 locations with size 101. The log is then emptied whether or not any
					// listener was registered.
					if(locationLogs.size() > maxLogs) {
						for(TripLogsMaximumListener listener : tripLogsMaximumListeners)
							listener.onTripLogsMaximum(locationLogs.toArray(new Location[0]), locationLogs.size());
						locationLogs.clear();
					}
				}
				
				// Runs for every fix, whether or not a trip is being tracked.
				for(LocationChangedListener listener : locationChangedListeners)
		    		listener.onLocationChanged(location);
				
				// Updated even while trips are off, so the first fix after re-enabling adds the
				// distance from the last fix seen while disabled.
				pLocation = cLocation;
			}
		};
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener);
	}
	
	@Override
	public void onDestroy() {
		// Stops updates before the wake lock is released, so no callback runs after the lock is
		// gone.
		locationManager.removeUpdates(locationListener);
		wakeLock.release();
		super.onDestroy();
	}

	public void setOnMaximumTripLogListener(TripLogsMaximumListener tripLogsMaximumListener) {
		this.tripLogsMaximumListeners.add(tripLogsMaximumListener);
	}
	
	public void setOnLocationChangedListener(LocationChangedListener locationChangedListener) {
		this.locationChangedListeners.add(locationChangedListener);
	}
	
	public boolean getTripEnabled() {
		return isTrip;
	}
	
	public void setTripEnabled(boolean enabled) {
		isTrip = enabled;
	}
	
	/**
	 * pLocation is left as is, so the first fix after a reset adds the distance from the last fix
	 * before the reset.
	 */
	public void resetTrip() {
		locationLogs.clear();
		tripDistance = 0;
		tripTimeStamp = new Date();
	}
	
	/**
	 * Returns the stored fixes and empties the log; the distance and timestamp keep counting.
	 */
	public Location[] flushCache() {
		Location[] data = getTripData();
		locationLogs.clear();
		return data;
	}
	
	public Location[] getTripData() {
		// Returns a new array, which has zero length when nothing is logged.
		return locationLogs.toArray(new Location[0]);
	}
	
	public float getDistance() {
		return tripDistance;
	}
	
	public Date getTimeStamp() {
		return tripTimeStamp;
	}
	
	public long getDuration() {
		// Milliseconds since tripTimeStamp; for example, a reset 90 s ago gives 90000. Returns 0
		// while tracking is off.
		if(isTrip) return new Date().getTime() - tripTimeStamp.getTime();
		else return 0;
	}
	
	public class LocalBinder extends Binder {
		/**
		 * Hands out the running service object itself, so only clients in the same process can use
		 * it.
		 */
		public LocationService getService() {
			return LocationService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public interface LocationChangedListener {
		public void onLocationChanged(Location location);
	}	
	
	public interface TripLogsMaximumListener {
		public void onTripLogsMaximum(Location[] locations, int size);
	}	
	
	public interface OnTripFinishListener {
		public void OnTripFinished();
	}
}
