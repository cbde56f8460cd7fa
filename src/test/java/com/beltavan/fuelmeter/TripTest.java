/*
 * Tests trip tracking: the new trip screen bound to LocationService, the service's batching of
 * fixes and its trip flags, and the trip log list. Screen tests first register a service with
 * Robolectric so the screen's bindService reaches it. They then feed location fixes and check the
 * figures and what gets saved. The service test drives one LocationService directly, through a
 * listener for full batches.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beltavan.fuelmeter.model.TripLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10, 11 and 12: tracking a trip, the service's batches and the trip logs. */
public class TripTest extends AppTest {

	/** Plays Android's part: the screen's bind intent reaches a LocationService made by Robolectric. */
	private LocationService bindableService() {
		// Robolectric does not connect bindService by itself. Registering the binder from onBind
		// under this intent's component makes the screen's bind reach this service instance.
		LocationService service = Robolectric.setupService(LocationService.class);
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, bind.getComponent(), service.onBind(bind));
		return service;
	}

	@Test
	public void trackedTripOverAMileIsSaved() {
		launch();
		long vId = vehicleWithFuelLogs();
		bindableService();
		NewTripLogActivity trip = open(NewTripLogActivity.class, vId);
		// Lets the queued service connection callback run before the screen is checked.
		idle();
		assertEquals("2012 Honda Civic", text(trip, R.id.txtMapTrip_VehicleTitle));

		// A single fix covers no distance, so save is refused with the minimum distance toast and
		// the screen stays open.
		fix(37.7749, -122.4194);
		assertEquals(37.7749, trip.cLocation.getLatitude(), 1e-9);
		click(trip, R.id.btnMapTrip_Save);
		assertEquals(string(R.string.notify_minimum_trip_distance), toast());
		assertFalse(trip.isFinishing());

		// 0.03 degrees of latitude is about 3.34 km, shown as 2.1 mi. Fuel and cost are worked
		// from that distance and the vehicle's fuel logs.
		fix(37.8049, -122.4194); // 3.34 km north
		assertEquals("2.1 mi", text(trip, R.id.txtMapTrip_Trip));
		assertEquals("0.103 gal", text(trip, R.id.txtMapTrip_Fuel));
		assertEquals("$0.41", text(trip, R.id.txtMapTrip_Cost));
		assertTrue(text(trip, R.id.txtMapTrip_Duration).matches("\\d\\d:\\d\\d"));
		assertTrue(text(trip, R.id.txtMapTrip_Speed).endsWith(" mph"));

		click(trip, R.id.btnMapTrip_Save);
		assertTrue(trip.isFinishing());
		assertEquals(1, tda.getTripLogsCount(vId));
		// The stored distance is the unrounded mileage, about 2.07, not the 2.1 shown.
		assertEquals(2.07, tda.getTotalDistance(vId), 0.01);
		assertEquals(0.41, tda.getTotalCost(vId), 0.01);
	}

	@Test
	public void leavingWithoutSavingReleasesTheService() {
		launch();
		bindableService();
		ActivityController<NewTripLogActivity> controller = start(NewTripLogActivity.class, vehicleWithFuelLogs());
		idle();
		// Leaves by back without saving, then tears the activity down, so its service connection
		// must appear among those unbound.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
				.contains(controller.get().serviceConnection));
	}

	@Test
	public void myLocationButtonTogglesFollowing() {
		launch();
		bindableService();
		NewTripLogActivity trip = open(NewTripLogActivity.class, vehicleWithFuelLogs());
		ViewGroup map = (ViewGroup) trip.findViewById(R.id.flMapTrip_GoogleMap);
		// The map fragment's view here is its my-location button alone, so child 0 is that button.
		// Each click flips isFollowing and toasts the new state.
		View myLocation = map.getChildAt(0);
		myLocation.performClick();
		assertFalse(trip.isFollowing);
		assertEquals(string(R.string.notify_location_following_disabled), toast());
		myLocation.performClick();
		assertTrue(trip.isFollowing);
		assertEquals(string(R.string.notify_location_following_enabled), toast());
	}

	@Test
	public void serviceHandsOnFullBatchesAndKeepsItsTripRules() {
		launch();
		LocationService service = Robolectric.setupService(LocationService.class);
		final List<Integer> batches = new ArrayList<Integer>();
		service.setOnMaximumTripLogListener(new LocationService.TripLogsMaximumListener() {
			@Override
			public void onTripLogsMaximum(Location[] logs, int size) {
				assertEquals(size, logs.length);
				batches.add(size);
			}
		});
		// 102 fixes are 0.001 degrees of latitude apart, about 111 m each. Once 101 are held they
		// go out as one batch, leaving the 102nd, and the distance sums 101 gaps.
		for (int i = 0; i < 102; i++) fix(37.0 + i * 0.001, -122.0);
		assertEquals(java.util.Collections.singletonList(101), batches);
		assertEquals(1, service.getTripData().length);
		assertEquals(101 * 111.0, service.getDistance(), 101 * 0.5);
		assertTrue(service.getDuration() >= 0);

		// flushCache hands back the one remaining fix and empties the trip data.
		assertEquals(1, service.flushCache().length);
		assertEquals(0, service.getTripData().length);
		service.resetTrip();
		assertEquals(0, service.getDistance(), 0);
		// 37.101 was the last fix, so one 0.001-degree gap of about 111 m is added after the
		// reset.
		fix(37.102, -122.0); // the distance from the last fix before the reset still counts
		assertEquals(1.0, service.getDistance() / 111.0, 0.05);

		// With the trip disabled, a far fix adds no distance, no data and no duration.
		service.setTripEnabled(false);
		fix(37.3, -122.0);
		assertEquals(0, service.getDuration());
		assertEquals(1, service.getTripData().length);
		assertEquals(1.0, service.getDistance() / 111.0, 0.05);
	}

	@Test
	public void tripLogsListOneRowPerLog() {
		launch();
		long vId = vehicle("0");
		// The TripLog arguments are cost, fuel and distance, as the row check shows. The third log
		// belongs to another vehicle and must not be listed.
		tda.insert(new TripLog(vId, 1.25f, 0.5f, 12.5f, "NULL"));
		tda.insert(new TripLog(vId, 4.5f, 1.5f, 30f, "NULL"));
		tda.insert(new TripLog(vehicle("0"), 9f, 9f, 9f, "NULL"));
		TripLogRecordsActivity records = open(TripLogRecordsActivity.class, vId);
		ListView list = (ListView) records.findViewById(R.id.lvTripLog_Records);
		assertEquals(2, list.getAdapter().getCount());
		// The added column holds only the date, the first 10 characters of the formatted current
		// time.
		String today = com.beltavan.fuelmeter.model.DataAdapter.FormatDateTime.format(new java.util.Date()).substring(0, 10);
		assertArrayEquals(new String[] {today, "30", "1.5", "4.5"}, new String[] {
				row(list, 1, R.id.txtTripLog_Field_Added), row(list, 1, R.id.txtTripLog_Field_Trip),
				row(list, 1, R.id.txtTripLog_Field_Fuel), row(list, 1, R.id.txtTripLog_Field_Cost)});
	}
}
