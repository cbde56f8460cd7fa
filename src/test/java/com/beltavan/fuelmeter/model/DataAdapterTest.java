/*
 * Tests the database layer against Robolectric's SQLite: the tables the launcher creates, the
 * upgrade from a version 1 file, and the cursor and query helpers of the fuel and location
 * adapters. The upgrade test writes an old schema file directly before launch, so the helper opens
 * and upgrades it instead of creating it. The last test checks that the last price, type and
 * odometer follow the stored added time.
 */
package com.beltavan.fuelmeter.model;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltavan.fuelmeter.AppTest;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the tables, the upgrade from version 1 and the getCursor forms. */
public class DataAdapterTest extends AppTest {

	/**
	 * Collects user table names, sorted and space separated, skipping android_metadata and sqlite
	 * internals, so one string compares the whole schema.
	 */
	private static String tables(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT group_concat(name, ' ') FROM (SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android%' AND name NOT LIKE 'sqlite%' ORDER BY name)", null);
		c.moveToFirst();
		String names = c.getString(0);
		c.close();
		return names;
	}

	@Test
	public void launcherCreatesEveryTable() {
		launch();
		assertEquals("expenselogs fuellogs locations triplogs vehicles", tables(vda.db.getReadableDatabase()));
	}

	@Test
	public void upgradeFromVersionOneAddsTablesAndRenamesTheKeyKeepingRows() {
		// Writes a version 1 database at the helper's path before anything opens it, with one
		// vehicle row and an empty fuel table.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(DatabaseHelper.DATABASE_NAME), null);
		old.execSQL("CREATE TABLE vehicles (id INTEGER PRIMARY KEY, vLabel TEXT, vYear TEXT, vMake TEXT, vModel TEXT, vOption TEXT, vDetail TEXT, vAdded TEXT)");
		old.execSQL("INSERT INTO vehicles VALUES (7, 'Old car', '1999', 'Ford', 'Escort', 'LX', '0', '2001-05-06 07:08:09.000')");
		old.execSQL("CREATE TABLE fuellogs (id INTEGER PRIMARY KEY, flVid INTEGER, flSid INTEGER, flCost REAL, flType STRING, flFuel REAL, flOdometer INTEGER, flLocation STRING, flAdded STRING)");
		// Setting user_version to 1 makes the helper's open run its upgrade from version 1.
		old.setVersion(1);
		old.close();

		launch();
		assertEquals("expenselogs fuellogs locations triplogs vehicles", tables(vda.db.getReadableDatabase()));
		Vehicle kept = vda.getVehicleById(7);
		assertEquals("Old car", kept.getLabel());
		// The row keeps id 7 under the renamed key. The next vehicle gets 8, so ids continue after
		// kept rows.
		assertEquals(7, kept.getId());
		assertEquals(8, vda.insert(new Vehicle("New car", "2020", "Kia", "Rio", "S", "0")));
		assertEquals(1, fda.insert(new FuelLog(7, 0, 3f, "reg", 10, 100, "0.0,0.0")));
	}

	@Test
	public void getCursorSelectsBindsAndShapesColumns() {
		launch();
		long vId = vehicleWithFuelLogs();
		vehicle("0");
		Cursor all = fda.getCursor(vId);
		assertEquals(3, all.getCount());
		// The plain form returns 9 columns per log.
		assertEquals(9, all.getColumnCount());
		all.close();

		Cursor logs = fda.getLogsCursor(vId);
		logs.moveToFirst();
		// The logs form exposes the key as _id, reads flAdded as the date alone and adds a
		// computed flTotal, 30.0 for the first log.
		assertEquals(1, logs.getLong(logs.getColumnIndexOrThrow("_id")));
		assertEquals("2026-01-01", logs.getString(logs.getColumnIndexOrThrow("flAdded")));
		assertEquals(30.0, logs.getDouble(logs.getColumnIndexOrThrow("flTotal")), 0.001);
		logs.close();

		Map<String, String> byVehicle = Collections.singletonMap("flVid", String.valueOf(vId));
		// Maps an output name to a column and filters by vehicle. With these flags, the first row
		// holds odometer 1600.
		Cursor newest = fda.getCursor(Collections.singletonMap("odo", "flOdometer"), byVehicle, false, false, true);
		newest.moveToFirst();
		assertEquals(Arrays.asList("odo"), Arrays.asList(newest.getColumnNames()));
		assertEquals(1600, newest.getInt(0));
		newest.close();

		Map<String, String> byName = new HashMap<String, String>();
		byName.put("flVid", String.valueOf(vId));
		// Both conditions together match one of the three logs.
		byName.put("flCost", "3.5");
		assertEquals(1, fda.getCursor(byName).getCount());

		android.location.Location here = new android.location.Location("gps");
		lda.insert(new Location(here, "Corner", Location.LocationType.STATION));
		lda.insert(new Location(here, "Corner", Location.LocationType.STATION));
		lda.insert(new Location(here, "Shop", Location.LocationType.STORE));
		// Names come back once each and only for the asked type. The two Corner stations give one
		// name, and Shop is left out.
		assertEquals(Arrays.asList("Corner"), lda.getNames(Location.LocationType.STATION));
	}

	@Test
	public void lastQueriesFollowTheStoredTimeNotTheInsertOrder() {
		launch();
		long vId = vehicle("0");
		// Logs are inserted newest first, so the last queries must sort by the stored time for
		// 2026-03-10 to win.
		fda.insert(new FuelLog(vId, 0, 3.10f, "reg", 9, 1200, "0.0,0.0", "2026-03-10 09:00:00"));
		fda.insert(new FuelLog(vId, 0, 2.90f, "mid", 8, 1100, "0.0,0.0", "2026-03-09 21:00:00"));
		fda.insert(new FuelLog(vId, 0, 2.80f, "pre", 7, 1000, "0.0,0.0", "2025-12-31 23:59:59"));
		assertEquals(3.10, fda.getLastPrice(vId), 0.001);
		assertEquals("reg", fda.getLastType(vId));
		assertEquals(1200, fda.getLastOdometer(vId));
	}
}
