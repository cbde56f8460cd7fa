package com.beltavan.fuelmeter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherListsVehiclesAddedThroughTheForm() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		NewVehicleActivity form = Robolectric.buildActivity(NewVehicleActivity.class).setup().get();
		((EditText) form.findViewById(R.id.txtNewVehicle_Label)).setText("Daily");
		((EditText) form.findViewById(R.id.txtNewVehicle_Detail)).setText("0");
		form.findViewById(R.id.btnNewVehicle_Save).performClick();
		main.pause().resume();
		ListView list = (ListView) main.get().findViewById(R.id.lvMain_Vehicles);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(VehicleActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(VehicleActivity.class, next).setup();
	}
}
