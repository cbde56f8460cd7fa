/*
 * Tests the vehicle summary screen: its figures from the fuel and trip tables, their reload on
 * resume, the guard on trip tracking, each button's target screen, and confirmed deletion. It also
 * tests the details screen fed by the external feed. Each test builds data through the data
 * adapters, then starts the activity. Where figures load in the background, it runs pending work
 * with idle before reading views.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;

import com.beltavan.fuelmeter.model.ExpenseLog;
import com.beltavan.fuelmeter.model.TripLog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 3, 4 and 5: the vehicle summary, deleting a vehicle and its details. */
public class VehicleActivityTest extends AppTest {

	@Test
	public void summaryShowsFiguresReloadedOnResumeAndOpensEachScreen() {
		launch();
		// Runs AsyncTasks on the calling thread so the summary's figures are ready once idle
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		long vId = vehicle("0");
		ActivityController<VehicleActivity> controller = start(VehicleActivity.class, vId);
		VehicleActivity summary = controller.get();
		idle();
		assertEquals("2012 Honda Civic", text(summary, R.id.txtVehicle_VehicleTitle));
		assertEquals("Daily", text(summary, R.id.txtVehicle_VehicleLabel));
		assertTrue(text(summary, R.id.txtVehicle_VehicleAdded).startsWith("Added: 20"));
		assertEquals("0", text(summary, R.id.txtVehicle_FuelEntries));

		click(summary, R.id.btnVehicle_TrackTrip);
		// With no fuel logs, Track trip only toasts and starts no activity.
		assertEquals(string(R.string.notify_minimum_fuellogs), toast());
		assertNull(shadowOf(summary).getNextStartedActivity());

		vda.delete(vda.getVehicleById(vId));
		// The summary expects three fuel logs for this vehicle: 600 mi over 30 gal gives 20.0,
		// costing $105.00.
		long withLogs = vehicleWithFuelLogs();
		tda.insert(new TripLog(withLogs, 1.25f, 0.5f, 12.5f, "NULL"));
		controller = start(VehicleActivity.class, withLogs);
		summary = controller.get();
		idle();
		assertEquals("20.0", text(summary, R.id.txtVehicle_CalculatedDtF));
		assertEquals("600.0 mi", text(summary, R.id.txtVehicle_CalculatedDistance));
		assertEquals("30.000 gal", text(summary, R.id.txtVehicle_CalculatedFuel));
		assertEquals("$105.00", text(summary, R.id.txtVehicle_CalculatedCost));
		assertEquals("3", text(summary, R.id.txtVehicle_FuelEntries));
		assertEquals("$1.25", text(summary, R.id.txtVehicle_TripCost));
		assertEquals("12.5", text(summary, R.id.txtVehicle_TripDistance));
		assertEquals("0.500", text(summary, R.id.txtVehicle_TripFuel));
		assertEquals("1", text(summary, R.id.txtVehicle_TripEntries));

		tda.insert(new TripLog(withLogs, 2f, 1f, 20f, "NULL"));
		// A trip log added while the screen is shown appears only after pause and resume: 12.5 +
		// 20 = 32.5 over 2 entries.
		controller.pause().resume();
		idle();
		assertEquals("32.5", text(summary, R.id.txtVehicle_TripDistance));
		assertEquals("2", text(summary, R.id.txtVehicle_TripEntries));

		int[] buttons = {R.id.btnVehicle_TrackFuel, R.id.btnVehicle_TrackTrip, R.id.btnVehicle_TrackExpense,
				R.id.btnVehicle_FuelLogs, R.id.btnVehicle_TripLogs, R.id.btnVehicle_ExpenseLogs,
				R.id.btnVehicle_Calculator, R.id.btnVehicle_ViewDetails};
		Class<?>[] screens = {FuelMapActivity.class, NewTripLogActivity.class, NewExpenseLogActivity.class,
				FuelLogRecordsActivity.class, TripLogRecordsActivity.class, ExpenseLogRecordsActivity.class,
				CalculatorActivity.class, VehicleDetailActivity.class};
		// The arrays pair by index, and each button must start its screen with this vehicle's id
		// under EXTRA_VID.
		for (int i = 0; i < buttons.length; i++) {
			click(summary, buttons[i]);
			assertEquals(withLogs, next(summary, screens[i]).getLongExtra("EXTRA_VID", 0));
		}
	}

	@Test
	public void deleteRemovesTheVehicleWithItsLogsOnlyWhenConfirmed() {
		launch();
		long vId = vehicleWithFuelLogs();
		long other = vehicleWithFuelLogs();
		tda.insert(new TripLog(vId, 1f, 1f, 1f, "NULL"));
		eda.insert(new ExpenseLog(vId, "Tyres", "pur", "300", "0.0,0.0", ""));
		VehicleActivity summary = open(VehicleActivity.class, vId);

		menu(summary, R.id.action_vehicle_delete);
		// Cancel must leave the vehicle and its three fuel logs in place.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(summary.isFinishing());
		assertNotNull(vda.getVehicleById(vId));
		assertEquals(3, fda.getFuelLogsCount(vId));

		menu(summary, R.id.action_vehicle_delete);
		// Confirming removes the vehicle with its fuel, trip and expense logs, while the other
		// vehicle and its three logs remain.
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(summary.isFinishing());
		assertNull(vda.getVehicleById(vId));
		assertEquals(0, fda.getFuelLogsCount(vId));
		assertEquals(0, tda.getTripLogsCount(vId));
		assertEquals(0, eda.getCursor(vId).getCount());
		assertEquals(3, fda.getFuelLogsCount(other));
		assertEquals(1, vda.getListAll().length);
	}

	@Test
	public void detailsListTheFeedsFiguresForAVehicleWithAnId() throws Exception {
		// The feed starts before launch. A vehicle whose detail is 26425 lists six label and value
		// rows.
		startFeed();
		launch();
		VehicleDetailActivity details = open(VehicleDetailActivity.class, vehicle("26425"));
		assertEquals("2012 Honda Civic", text(details, R.id.txtVehicleDetail_Label));
		ListView rows = (ListView) details.findViewById(R.id.lvVehicleDetail_FuelEconomy);
		assertEquals(6, rows.getAdapter().getCount());
		java.util.Map<String, String> values = new java.util.HashMap<String, String>();
		for (int i = 0; i < 6; i++) {
			java.util.Map<?, ?> row = (java.util.Map<?, ?>) rows.getAdapter().getItem(i);
			values.put((String) row.get("label"), (String) row.get("value"));
		}
		assertEquals("31.5", values.get("Average MPG"));
		assertEquals("87", values.get("Record Count"));

		// A vehicle with detail "0" gets no adapter at all, not an empty one.
		details = open(VehicleDetailActivity.class, vehicle("0"));
		assertNull(((ListView) details.findViewById(R.id.lvVehicleDetail_FuelEconomy)).getAdapter());
	}
}
