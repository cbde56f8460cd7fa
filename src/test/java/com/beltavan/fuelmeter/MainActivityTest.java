/*
 * Tests the launcher's add-vehicle path in Robolectric. The menu opens the new vehicle form, and
 * saving it returns to the launcher. The launcher's list then shows the vehicles in insert order
 * and opens a tapped one in its summary screen. Both tests build vehicles through addVehicle, and
 * a form that is finishing after save is the sign that the vehicle was stored.
 */
package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

/** Jobs 1 and 2: the launcher and the new vehicle form. */
public class MainActivityTest extends AppTest {

	/**
	 * Starts the form from the intent the launcher's menu fired, fills every field (with fixed
	 * year, model and option) and presses save. The form is returned so the caller can check
	 * isFinishing.
	 */
	private NewVehicleActivity addVehicle(String label, String make, String detail) {
		menu(launcher.get(), R.id.action_add_vehicle);
		NewVehicleActivity form = open(NewVehicleActivity.class, next(launcher.get(), NewVehicleActivity.class));
		type(form, R.id.txtNewVehicle_Label, label);
		type(form, R.id.txtNewVehicle_Year, "2014");
		type(form, R.id.txtNewVehicle_Make, make);
		type(form, R.id.txtNewVehicle_Model, "Corolla");
		type(form, R.id.txtNewVehicle_Option, "LE");
		type(form, R.id.txtNewVehicle_Detail, detail);
		click(form, R.id.btnNewVehicle_Save);
		return form;
	}

	@Test
	public void launcherListsAddedVehiclesAndOpensTheTappedOne() {
		launch();
		assertEquals(MainActivity.class.getName(), launcher.getIntent().getComponent().getClassName());
		assertTrue(addVehicle("Work car", "Toyota", "0").isFinishing());
		assertTrue(addVehicle("Weekend car", "Lexus", "26425").isFinishing());
		// The list is read only after a pause and resume, once both forms have saved.
		launcher.pause().resume();

		ListView list = (ListView) launcher.get().findViewById(R.id.lvMain_Vehicles);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Work car", list.getAdapter().getItem(0).toString());
		assertEquals("Weekend car", list.getAdapter().getItem(1).toString());

		// Position 1 is the second vehicle, so the summary title joins its year, make and model:
		// "2014 Lexus Corolla".
		shadowOf(list).performItemClick(1);
		Intent intent = next(launcher.get(), VehicleActivity.class);
		VehicleActivity summary = open(VehicleActivity.class, intent);
		assertEquals("2014 Lexus Corolla", text(summary, R.id.txtVehicle_VehicleTitle));
		assertEquals("Weekend car", text(summary, R.id.txtVehicle_VehicleLabel));
	}

	@Test
	public void detailThatIsNotAWholeNumberSavesNothing() {
		launch();
		// "12b" is not a whole number, so save keeps the form open, shows the fields error toast
		// and stores no vehicle.
		assertFalse(addVehicle("Work car", "Toyota", "12b").isFinishing());
		assertEquals(string(R.string.error_fields_message), toast());
		assertEquals(0, vda.getListAll().length);
	}
}
