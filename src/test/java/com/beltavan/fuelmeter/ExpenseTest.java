/*
 * Drives the new expense screen and the expense log list: filling in and saving an expense,
 * choosing its place from the dialogs that a GPS fix brings up, and listing one vehicle's logs.
 * getLocation taps the location button and feeds a fix, then returns whichever dialog that fix
 * opened. nameNewPlace answers the naming dialog, and places counts saved station-type locations
 * so a test can see whether a pick added a row.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.beltavan.fuelmeter.model.ExpenseLog;
import com.beltavan.fuelmeter.model.Location;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 13, 14 and 15: logging an expense, picking its place and the expense logs. */
public class ExpenseTest extends AppTest {

	private static AlertDialog getLocation(NewExpenseLogActivity screen, double latitude, double longitude) {
		click(screen, R.id.btnLocation_GetLocation);
		// The button is disabled while a fix is pending, before any location arrives.
		assertFalse(screen.findViewById(R.id.btnLocation_GetLocation).isEnabled());
		fix(latitude, longitude);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void nameNewPlace(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is checked first, so the test fails if the fix opened the nearby list instead
		// of the naming dialog.
		assertEquals(string(R.string.dialog_title_location_create), shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
	}

	private int places() {
		Cursor c = lda.getCursor(java.util.Collections.singletonMap("lType", "station"));
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void expenseIsSavedWithItsTypeAndPickedPlace() {
		launch();
		long vId = vehicle("0");
		NewExpenseLogActivity screen = open(NewExpenseLogActivity.class, vId);
		((Spinner) screen.findViewById(R.id.spinTrackExpense_ExpenseType)).setSelection(1);
		// Spinner position 1, selected just above, is stored as "srv", as checked after saving.
		type(screen, R.id.txtTrackExpense_ExpenseTitle, "Oil change");
		type(screen, R.id.txtTrackExpense_ExpenseAmount, "39.95");
		type(screen, R.id.txtTrackExpense_ExpenseNote, "5W-30");
		getLocation(screen, 40.5, -83.25);
		nameNewPlace("Quick Lube");
		assertEquals("Quick Lube", text(screen, R.id.txtLocation_LocationName));

		click(screen, R.id.btnTrackExpense_ExpenseSave);
		// The screen finishing shows the save went through; the row keeps the type code rather
		// than its label, and the fix as "lat,lng".
		assertTrue(screen.isFinishing());
		Cursor c = eda.getCursor(vId);
		assertTrue(c.moveToFirst());
		assertEquals("srv", c.getString(c.getColumnIndex("elType")));
		assertEquals("Oil change", c.getString(c.getColumnIndex("elTitle")));
		assertEquals(39.95, c.getDouble(c.getColumnIndex("elAmount")), 1e-9);
		assertEquals("40.5,-83.25", c.getString(c.getColumnIndex("elLocation")));
		assertEquals("5W-30", c.getString(c.getColumnIndex("elNote")));
		c.close();
	}

	@Test
	public void placeIsPickedNearbyFromTheNamesOrNamedAnew() {
		launch();
		long vId = vehicle("0");
		NewExpenseLogActivity screen = open(NewExpenseLogActivity.class, vId);
		getLocation(screen, 40.5, -83.25);
		nameNewPlace("Corner Gas");
		assertEquals(1, places());
		assertTrue(screen.findViewById(R.id.btnLocation_GetLocation).isEnabled());

		// 20 m away: the saved place is offered; picking it saves nothing new and gives its place
		AlertDialog nearby = getLocation(screen, 40.50018, -83.25);
		// Only one place is saved so far, so the nearby list has exactly one entry.
		assertEquals(1, shadowOf(nearby).getAdapter().getCount());
		shadowOf(nearby).clickOnItem(0);
		idle();
		assertEquals("Corner Gas", text(screen, R.id.txtLocation_LocationName));
		assertEquals(1, places());
		type(screen, R.id.txtTrackExpense_ExpenseTitle, "Wash");
		type(screen, R.id.txtTrackExpense_ExpenseAmount, "8");
		click(screen, R.id.btnTrackExpense_ExpenseSave);
		Cursor c = eda.getCursor(vId);
		assertTrue(c.moveToFirst());
		// The log takes the saved place's point, 40.5, not the new fix at 40.50018.
		assertEquals("40.5,-83.25", c.getString(c.getColumnIndex("elLocation")));
		c.close();
		// A fresh screen is opened because the first one finished when it saved.
		screen = open(NewExpenseLogActivity.class, vId);

		// "New" from the nearby list offers every name of the type; one picked is saved at the fix
		getLocation(screen, 40.5001, -83.25);
		dialogButton(DialogInterface.BUTTON_NEUTRAL);
		AlertDialog names = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Corner Gas", shadowOf(names).getAdapter().getItem(0).toString());
		shadowOf(names).clickOnItem(0);
		idle();
		// Picking an existing name still adds a row at the new fix, so the count goes from 1 to 2.
		assertEquals(2, places());
		assertEquals("40.5001,-83.25", screen.fragLocation.getLocation().getLatLng());

		// far away nothing is near, so the place is named anew
		getLocation(screen, 41.0, -83.25);
		nameNewPlace("Highway Gas");
		assertEquals(3, places());
		// There are three rows but only two names, because the first name is saved at two points.
		assertEquals(2, lda.getNames(Location.LocationType.STATION).size());
	}

	@Test
	public void backOnAPlaceDialogFreesTheButtonAndLeavingEndsAPendingFix() {
		launch();
		ActivityController<NewExpenseLogActivity> controller = start(NewExpenseLogActivity.class, vehicle("0"));
		NewExpenseLogActivity screen = controller.get();
		getLocation(screen, 40.5, -83.25).cancel(); // what the back key does
		idle();
		// Cancelling must re-enable the button and restore its label, or no further fix could be
		// requested.
		assertTrue(screen.findViewById(R.id.btnLocation_GetLocation).isEnabled());
		assertEquals("Get Location", text(screen, R.id.btnLocation_GetLocation));

		click(screen, R.id.btnLocation_GetLocation);
		// A second request is left pending while the screen is torn down, after which the shadow
		// LocationManager must hold no listener.
		controller.pause().stop().destroy();
		LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void expenseLogsListOneRowPerLogWithTheTypeLabel() {
		launch();
		long vId = vehicle("0");
		// This log uses the constructor without a time, while the next one passes one, so row 1
		// can be checked against a known time.
		eda.insert(new ExpenseLog(vId, "Brakes", ExpenseLog.ExpenseType.REPAIR.getValue(), "220.5", "0.0,0.0", ""));
		eda.insert(new ExpenseLog(vId, "Roof rack", ExpenseLog.ExpenseType.ADDITION.getValue(), "80", "0.0,0.0", "", "2026-02-03 04:05:06"));
		// A log for a second vehicle checks that the list shows only vId's two logs.
		eda.insert(new ExpenseLog(vehicle("0"), "Other", "pur", "1", "0.0,0.0", ""));
		ExpenseLogRecordsActivity records = open(ExpenseLogRecordsActivity.class, vId);
		ListView list = (ListView) records.findViewById(R.id.lvExpenseLog_Records);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2026-02-03 04:05:06", row(list, 1, R.id.txtExpenseLog_Field_Added));
		assertEquals("Roof rack", row(list, 1, R.id.txtExpenseLog_Field_Title));
		// The list's view binder shows the stored type code as its label.
		assertEquals("Addition", row(list, 1, R.id.txtExpenseLog_Field_Type));
		assertEquals("80", row(list, 1, R.id.txtExpenseLog_Field_Amount));
	}
}
