/*
 * Exercises the fuel screens end to end: the station map, which waits for a fix and then lists
 * stations from the stub feed, the new fuel log form, the fuel log list with its clear action, and
 * the calculator. Tests that need station data call startFeed before any request is made. The
 * others seed three fuel logs through vehicleWithFuelLogs, and the expected hints, rows and
 * results follow from those values.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.beltavan.fuelmeter.classes.GasStation;
import com.beltavan.fuelmeter.classes.GasStationDetails;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Jobs 6, 7, 8, 9 and 19: stations, logging fuel, the fuel logs and the calculator. */
public class FuelTest extends AppTest {

	@Test
	public void fixSearchesNearbyStationsAndTappingOneLogsFuelThere() throws Exception {
		startFeed();
		launch();
		long vId = vehicle("0");
		FuelMapActivity map = open(FuelMapActivity.class, vId);
		// Opening the map shows a wait notice, because no fix has arrived yet.
		assertEquals(string(R.string.notify_location_wait), toast());
		menu(map, R.id.actionFuelMap_UseLocation); // no fix yet: it waits
		assertNull(shadowOf(map).getNextStartedActivity());
		assertFalse(map.isFinishing());
		fix(37.7849, -122.4094);
		ListView list = (ListView) map.findViewById(R.id.map_fuel_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Chevron", row(list, 0, R.id.txtLI_StationName));
		assertEquals("$3.76", row(list, 0, R.id.txtLI_StationPrice));
		assertEquals("0.5 miles", row(list, 0, R.id.txtLI_StationDistance));
		assertEquals("Shell", row(list, 2, R.id.txtLI_StationName));
		// listStations is kept on the screen, so the identity check below can tell whether a later
		// fix searched again.
		assertEquals(3, map.listStations.size());

		Object stations = map.listStations;
		fix(37.7859, -122.4094); // 111 m on: no new search
		// The same list object shows that no new search replaced it.
		assertSame(stations, map.listStations);

		ViewSwitcher views = (ViewSwitcher) map.findViewById(R.id.vsMapFuel_ViewSwitch);
		menu(map, R.id.actionFuelMap_SwitchViews);
		assertEquals(1, views.getDisplayedChild());
		menu(map, R.id.actionFuelMap_UseLocation);
		// With a fix held, Use Location opens the form for no particular station: station id 0 and
		// the latest fix's latitude, 37.7859.
		Intent here = next(map, NewFuelLogActivity.class);
		assertEquals(0, here.getIntExtra("EXTRA_SID", -1));
		assertEquals(37.7859, here.getDoubleExtra("EXTRA_LAT", 0), 1e-9);

		// Tapping the second row sends that station's id and coordinates rather than the device
		// fix, and closes the map.
		shadowOf(list).performItemClick(1);
		Intent station = next(map, NewFuelLogActivity.class);
		assertEquals(vId, station.getLongExtra("EXTRA_VID", 0));
		assertEquals(101, station.getIntExtra("EXTRA_SID", 0));
		assertEquals(37.7936, station.getDoubleExtra("EXTRA_LAT", 0), 1e-9);
		assertEquals(-122.3958, station.getDoubleExtra("EXTRA_LNG", 0), 1e-9);
		assertTrue(map.isFinishing());
	}

	@Test
	public void stationDetailsComeFromTheFeed() throws Exception {
		startFeed();
		// The station search can be called without any screen; here it returns one station, and
		// the details lookup for id 999 gives null.
		List<GasStation> far = GasStation.getStations(37.4419, -122.1430, 5, "diesel", "distance");
		assertEquals(1, far.size());
		assertEquals("Arco", far.get(0).getDetails().getStationName());
		assertNull(GasStationDetails.getStationDetails(999));
	}

	@Test
	public void fuelLogIsSavedAtTheStationWithTheFieldsTime() {
		launch();
		long vId = vehicleWithFuelLogs();
		Intent intent = new Intent().putExtra("EXTRA_VID", vId).putExtra("EXTRA_SID", 102)
				.putExtra("EXTRA_LAT", 37.7776).putExtra("EXTRA_LNG", -122.413);
		NewFuelLogActivity screen = open(NewFuelLogActivity.class, intent);
		// The hints come from the vehicle's last log: price 4.00 to three places, 10 gallons, and
		// odometer 1600 with a grouping comma.
		assertEquals("2012 Honda Civic", text(screen, R.id.lblTrackFuel_VehicleTitle));
		assertEquals("$4.000 / Gallon", ((TextView) screen.findViewById(R.id.txtTrackFuel_FuelPrice)).getHint().toString());
		assertEquals("10.000 Gallons", ((TextView) screen.findViewById(R.id.txtTrackFuel_FuelGallons)).getHint().toString());
		assertEquals("1,600", ((TextView) screen.findViewById(R.id.txtTrackFuel_FuelOdometer)).getHint().toString());

		type(screen, R.id.txtTrackFuel_FuelPrice, "3.759");
		// A gallons value that does not parse fails the save: the error toast shows and the count
		// stays at the three seeded logs.
		type(screen, R.id.txtTrackFuel_FuelGallons, "abc");
		type(screen, R.id.txtTrackFuel_FuelOdometer, "1900");
		click(screen, R.id.btnTrackFuel_FuelSave);
		assertEquals(string(R.string.error_fields_message), toast());
		assertEquals(3, fda.getFuelLogsCount(vId));

		type(screen, R.id.txtTrackFuel_FuelGallons, "11.5");
		// The time set on the screen's date-time fragment, not the clock, becomes flAdded, so the
		// stored value is known exactly.
		Calendar when = Calendar.getInstance();
		when.set(2026, Calendar.MARCH, 4, 5, 6, 7);
		screen.fragTrackFuel_DateTime.setDateTime(when.getTime());
		click(screen, R.id.btnTrackFuel_FuelSave);
		assertTrue(screen.isFinishing());
		Cursor c = fda.getCursor(vId);
		assertTrue(c.moveToLast());
		assertEquals(102, c.getInt(c.getColumnIndex("flSid")));
		assertEquals("reg", c.getString(c.getColumnIndex("flType")));
		assertEquals(11.5, c.getDouble(c.getColumnIndex("flFuel")), 1e-6);
		assertEquals(1900, c.getInt(c.getColumnIndex("flOdometer")));
		// The location is stored from the intent's EXTRA_LAT and EXTRA_LNG as "lat,lng".
		assertEquals("37.7776,-122.413", c.getString(c.getColumnIndex("flLocation")));
		assertEquals("2026-03-04 05:06:07", c.getString(c.getColumnIndex("flAdded")));
		c.close();
		// The new price, 3.759, is now the vehicle's last price.
		assertEquals(3.759, fda.getLastPrice(vId), 1e-6);
	}

	@Test
	public void fuelLogsListRowsAndClearDeletesThemAfterAsking() {
		launch();
		long vId = vehicleWithFuelLogs();
		// A second vehicle with the same logs checks that the list and the clear action touch only
		// vId.
		long other = vehicleWithFuelLogs();
		FuelLogRecordsActivity records = open(FuelLogRecordsActivity.class, vId);
		ListView list = (ListView) records.findViewById(R.id.lvFuelLog_Records);
		assertEquals(3, list.getAdapter().getCount());
		// Row 1 is the second fill: the date only, 10 gallons at 3.5, and a total of 10 × 3.5 =
		// 35.
		assertEquals("2026-01-15", row(list, 1, R.id.txtFuelLog_Field_Added));
		assertEquals("10", row(list, 1, R.id.txtFuelLog_Field_Fuel));
		assertEquals("3.5", row(list, 1, R.id.txtFuelLog_Field_Cost));
		assertEquals("35", row(list, 1, R.id.txtFuelLog_Field_Total));

		menu(records, R.id.action_add_fuellog);
		assertEquals(vId, next(records, NewFuelLogActivity.class).getLongExtra("EXTRA_VID", 0));

		menu(records, R.id.action_clear_fuellogs);
		// The negative button cancels the clear; the positive one deletes only vId's logs and
		// closes the list.
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, fda.getFuelLogsCount(vId));
		menu(records, R.id.action_clear_fuellogs);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, fda.getFuelLogsCount(vId));
		assertEquals(3, fda.getFuelLogsCount(other));
		assertTrue(records.isFinishing());
	}

	/** Types the values that are not null; a null field keeps what the screen shows. */
	private static String calculate(CalculatorActivity calc, int solve, String distance, String volume, String dpv) {
		((RadioButton) calc.findViewById(solve)).setChecked(true);
		int[] fields = {R.id.txtCalculator_Distance, R.id.txtCalculator_Volume, R.id.txtCalculator_DPV};
		String[] values = {distance, volume, dpv};
		for (int i = 0; i < fields.length; i++)
			if (values[i] != null) type(calc, fields[i], values[i]);
		click(calc, R.id.btnCalculator_Calculate);
		return text(calc, R.id.txtCalculator_Result);
	}

	@Test
	public void calculatorSolvesTheCheckedFieldAndPricesTheVolume() {
		launch();
		long vId = vehicleWithFuelLogs();
		CalculatorActivity calc = open(CalculatorActivity.class, vId);
		// The screen opens with the vehicle's figures: 600 miles over 30 gallons is 20.0 mpg, and
		// the last price is 4.0.
		assertEquals("20.0", text(calc, R.id.txtCalculator_DPV));
		assertEquals("4.0", text(calc, R.id.txtCalculator_Cost));
		assertEquals("Miles per Gallons", text(calc, R.id.lblCalculator_Conversion));

		// a fresh screen solves the checked field without it being typed into
		assertEquals("$40.00", calculate(calc, R.id.rbCalculator_Distance, null, "10", null));
		// Distance is solved as 20 mpg × 10 gallons = 200.0, and the cost as 10 × $4.00 = $40.00;
		// the solved field is locked.
		assertEquals("200.0", text(calc, R.id.txtCalculator_Distance));
		assertFalse(calc.findViewById(R.id.txtCalculator_Distance).isEnabled());

		// Solving for mpg gives 300 / 10 = 30.0; the cost still follows the 10 gallons at $40.00,
		// and distance becomes editable again.
		assertEquals("$40.00", calculate(calc, R.id.rbCalculator_DPV, "300", "10", null));
		assertEquals("30.0", text(calc, R.id.txtCalculator_DPV));
		assertFalse(((RadioButton) calc.findViewById(R.id.rbCalculator_Distance)).isChecked());
		assertTrue(calc.findViewById(R.id.txtCalculator_Distance).isEnabled());

		// A fresh screen starts again from 20 mpg, so volume is 300 / 20 = 15.000 gallons, costing
		// 15 × $4.00 = $60.00.
		calc = open(CalculatorActivity.class, vId);
		assertEquals("$60.00", calculate(calc, R.id.rbCalculator_Volume, "300", null, null));
		assertEquals("15.000", text(calc, R.id.txtCalculator_Volume));

		// A negative volume gives $0.00 and the fields error; non-numeric text also gives $0.00.
		assertEquals("$0.00", calculate(calc, R.id.rbCalculator_Distance, null, "-10", null));
		assertEquals(string(R.string.error_fields_message), toast());
		assertEquals("$0.00", calculate(calc, R.id.rbCalculator_Distance, null, "ten", null));
	}
}
