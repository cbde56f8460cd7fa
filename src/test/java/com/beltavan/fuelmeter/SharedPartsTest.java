/*
 * Tests three things: the date and time field on the new expense screen, the date and time dialog
 * fragment with its listener host, and the gallon to liter conversion. The field test sets a time,
 * changes the date and time through the platform pickers, and checks both the stored Date and the
 * text formatted by Provider.FormateDateTime. The dialog test shows one fragment twice in a bare
 * host activity and checks which button each show reported.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.dialogs.DateTimeDialogFragment;
import com.beltavan.fuelmeter.interfaces.IDialogListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16, 17 and 20: the date and time field and dialog, and unit conversion. */
public class SharedPartsTest extends AppTest {

	@Test
	public void dateTimeFieldShowsThePickedDateAndTime() {
		launch();
		NewExpenseLogActivity screen = open(NewExpenseLogActivity.class, vehicle("0"));
		Calendar when = Calendar.getInstance();
		when.set(2026, Calendar.MARCH, 4, 5, 6, 7);
		// Milliseconds are zeroed so the Date comparison after the pickers does not fail on
		// leftover milliseconds from getInstance.
		when.set(Calendar.MILLISECOND, 0);
		screen.fragDateTime.setDateTime(when.getTime());
		screen.fragDateTime.setDateTimeFormatter(Provider.FormateDateTime);
		assertEquals(Provider.FormateDateTime.format(when.getTime()), text(screen, R.id.txtDateTime_DateTime));

		click(screen, R.id.btnDateTime_ChangeDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the field's current date, day 4.
		assertEquals(4, date.getDatePicker().getDayOfMonth());
		date.updateDate(2025, Calendar.JULY, 20);
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		click(screen, R.id.btnDateTime_ChangeTime);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 45);
		dialogButton(DialogInterface.BUTTON_POSITIVE);

		// The pickers replace only the date, hour and minute, so the second (7) from the original
		// time is expected to survive.
		when.set(2025, Calendar.JULY, 20, 18, 45, 7);
		assertEquals(when.getTime(), screen.fragDateTime.getDateTime());
		assertEquals(Provider.FormateDateTime.format(when.getTime()), text(screen, R.id.txtDateTime_DateTime));
	}

	/** A host as the dialog's callers are: an activity that hears its buttons. */
	public static class Host extends FragmentActivity implements IDialogListener {
		/**
		 * Button names, in the order the dialog reported them.
		 */
		final List<String> heard = new ArrayList<String>();
		DialogFragment dialog;

		@Override
		public void onDialogPositiveClick(DialogFragment dialog) {
			heard.add("OK");
			this.dialog = dialog;
		}

		@Override
		public void onDialogNegativeClick(DialogFragment dialog) {
			heard.add("Cancel");
		}
	}

	@Test
	public void dateTimeDialogIsSeededAndReportsToItsHost() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		DateTimeDialogFragment dialog = new DateTimeDialogFragment();
		Calendar when = Calendar.getInstance();
		when.set(2026, Calendar.MARCH, 4, 5, 6, 7);
		dialog.setDateTime(when.getTime());
		dialog.setDialogMessage("When was it?");
		dialog.show(host.getSupportFragmentManager(), "datetime");
		// Runs pending main-looper work so the fragment has built its AlertDialog before it is
		// read.
		idle();
		assertEquals("When was it?", shadowOf((AlertDialog) dialog.getDialog()).getMessage());
		dialogButton(DialogInterface.BUTTON_POSITIVE);
		assertSame(dialog, host.dialog);
		// The confirmed value drops the seconds, so 05:06:07 comes back as 05:06:00. The
		// deprecated Date constructor counts years from 1900, so 126 is 2026.
		assertEquals(new Date(126, Calendar.MARCH, 4, 5, 6, 0), dialog.getDateTime());

		// The same fragment is shown again, and its Cancel must be reported after the earlier OK.
		dialog.show(host.getSupportFragmentManager(), "datetime");
		idle();
		dialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(java.util.Arrays.asList("OK", "Cancel"), host.heard);
	}

	@Test
	public void gallonsConvertToLiters() {
		// 10 gallons at about 3.7854 liters each gives 37.854 liters, within 0.001.
		assertEquals(37.854, new Provider().convGallonToLiter(10f), 0.001);
	}
}
