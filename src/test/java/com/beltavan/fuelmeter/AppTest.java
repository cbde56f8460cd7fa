/*
 * Base for the Robolectric tests. launch starts the launcher from the package's launch intent and
 * then opens its own helper and adapters, so tests can seed and read rows directly. Static helpers
 * open screens for a vehicle id, type, click, pick menu items and press dialog buttons, each one
 * draining the main looper so posted work has run before the test asserts. fix feeds a GPS
 * location to the shadow LocationManager, and startFeed runs a local stub server as the JVM's HTTP
 * proxy for network calls made by the code under test.
 */
package com.beltavan.fuelmeter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.ExpenseLogsDataAdapter;
import com.beltavan.fuelmeter.model.FuelLog;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.LocationsDataAdapter;
import com.beltavan.fuelmeter.model.TripLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher and drives its screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> launcher;
	protected VehiclesDataAdapter vda;
	protected FuelLogsDataAdapter fda;
	protected TripLogsDataAdapter tda;
	protected ExpenseLogsDataAdapter eda;
	protected LocationsDataAdapter lda;

	/** Starts the launcher, which creates the database, and opens the app's adapters on it. */
	protected void launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup drives the launcher through create, start and resume; its onResume reads the
		// vehicle list, which opens the database while all of the launcher's adapters are
		// registered.
		launcher = Robolectric.buildActivity(MainActivity.class, start).setup();
		// The tests' adapters use their own helper, built only after the launcher has run.
		DatabaseHelper dbh = new DatabaseHelper(app);
		vda = new VehiclesDataAdapter(dbh);
		fda = new FuelLogsDataAdapter(dbh);
		tda = new TripLogsDataAdapter(dbh);
		eda = new ExpenseLogsDataAdapter(dbh);
		lda = new LocationsDataAdapter(dbh);
	}

	protected long vehicle(String detail) {
		// Every test vehicle has the same label, year, make, model and option; only the detail
		// differs, and the tests pass "0".
		return vda.insert(new Vehicle("Daily", "2012", "Honda", "Civic", "EX", detail));
	}

	/** Three logs: 600 miles on 30 gallons, 20 mpg, last price 4.00. */
	protected long vehicleWithFuelLogs() {
		long vId = vehicle("0");
		// Each fill is 10 gallons, at odometers 1000, 1300 and 1600, inserted in time order; the
		// list, hint and calculator checks in FuelTest rely on these exact values.
		fda.insert(new FuelLog(vId, 0, 3.00f, "reg", 10, 1000, "0.0,0.0", "2026-01-01 10:00:00"));
		fda.insert(new FuelLog(vId, 0, 3.50f, "reg", 10, 1300, "0.0,0.0", "2026-01-15 10:00:00"));
		fda.insert(new FuelLog(vId, 0, 4.00f, "reg", 10, 1600, "0.0,0.0", "2026-02-01 10:00:00"));
		return vId;
	}

	/** Opens a screen for one vehicle and keeps its controller, to pause, resume or close it. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> screen, long vId) {
		// The intent carries only EXTRA_VID, the key the records screens read in onCreate.
		return Robolectric.buildActivity(screen, new Intent().putExtra("EXTRA_VID", vId)).setup();
	}

	protected static <T extends Activity> T open(Class<T> screen, long vId) {
		return start(screen, vId).get();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static Intent next(Activity from, Class<?> screen) {
		// getNextStartedActivity takes the oldest start not yet consumed, so successive calls
		// check screens in the order they were opened; with none left it returns null and the
		// lookup below throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of one view in one row of a list, as the list shows it. */
	protected static String row(android.widget.ListView list, int position, int id) {
		// getView with no recycled view inflates and binds a fresh row, so a row can be read even
		// though the list has never been laid out.
		android.view.View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Draining the main looper lets any work the click posted run before the test inspects the
		// screen.
		idle();
	}

	protected static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	protected static void dialogButton(int which) {
		// Acts on the most recently shown dialog, so it must be called right after whatever opened
		// it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A GPS fix as the device gives it. */
	protected static void fix(double latitude, double longitude) {
		// A second apart, as the screens ask for fixes at most once a second.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// Stamped with the elapsed-realtime clock that the idle above has just moved forward.
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		idle();
	}

	private static Process feed;

	/** Starts stubs/feed on a free loopback port and points the JVM's HTTP proxy at it. */
	protected static void startFeed() throws Exception {
		// Started once per JVM; later calls return at once and reuse the running server and proxy
		// settings.
		if (feed != null) return;
		int port;
		// Binding port 0 lets the OS pick a free port, which is released when the block ends so
		// the stub can take it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		feed = new ProcessBuilder("python3", "stubs/feed/server.py", String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(feed::destroy));
		// Polls every 100 ms until the stub accepts a connection, and gives up with the last
		// connect error after 102 failed tries, about 10 seconds.
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				break;
			} catch (java.io.IOException e) {
				if (tries > 100) throw e;
				Thread.sleep(100);
			}
		}
		// Set only after the stub is listening; java.net reads these properties, so plain http
		// requests go through the stub.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
