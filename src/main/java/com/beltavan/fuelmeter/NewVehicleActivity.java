/*
 * Collects a new vehicle's six text fields and, when Save is tapped, builds the vehicle, checks it
 * and inserts it through VehiclesDataAdapter, then closes the form. Any exception along that path
 * shows the fields error toast and leaves the form open with what was typed.
 */
package com.beltavan.fuelmeter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

/**
 * Form that adds a vehicle. Its detail is the fueleconomy.gov vehicle id, 0 for a manual vehicle.
 */
public class NewVehicleActivity extends ActionBarActivity {

	/**
	 * vda takes dbh in its constructor, so dbh has to be declared before it.
	 */
	private DatabaseHelper dbh = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(dbh);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_vehicle);

		final EditText txtLabel = (EditText) findViewById(R.id.txtNewVehicle_Label);
		final EditText txtYear = (EditText) findViewById(R.id.txtNewVehicle_Year);
		final EditText txtMake = (EditText) findViewById(R.id.txtNewVehicle_Make);
		final EditText txtModel = (EditText) findViewById(R.id.txtNewVehicle_Model);
		final EditText txtOption = (EditText) findViewById(R.id.txtNewVehicle_Option);
		final EditText txtDetail = (EditText) findViewById(R.id.txtNewVehicle_Detail);

		findViewById(R.id.btnNewVehicle_Save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Vehicle vehicle = new Vehicle(txtLabel.getText().toString(), txtYear.getText().toString(),
							txtMake.getText().toString(), txtModel.getText().toString(),
							txtOption.getText().toString(), txtDetail.getText().toString());
					// isManual parses the detail, so one that is not a whole number throws here.
					vehicle.isManual();
					vda.insert(vehicle);
					// finish is only reached once insert returns without throwing, so a failed
					// save keeps the screen and its values.
					finish();
				} catch (Exception e) {
					// A single message covers every failure, so the user is not told which field
					// was wrong.
					Toast.makeText(getBaseContext(), getResources().getString(R.string.error_fields_message), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
