package com.beltavan.fuelmeter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.ExpenseLogsDataAdapter;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.LocationsDataAdapter;
import com.beltavan.fuelmeter.model.TripLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

/**
 * The launcher: lists the saved vehicles by label and opens the one tapped.
 */
public class MainActivity extends ActionBarActivity {

	// Every adapter whose table the app uses registers with the helper before the database is
	// first opened, so that DatabaseHelper.onCreate creates all of their tables.
	private DatabaseHelper dbh = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(dbh);
	private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(dbh);
	private TripLogsDataAdapter tda = new TripLogsDataAdapter(dbh);
	private ExpenseLogsDataAdapter eda = new ExpenseLogsDataAdapter(dbh);
	private LocationsDataAdapter lda = new LocationsDataAdapter(dbh);

	private ListView lvVehicles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		lvVehicles = (ListView) findViewById(R.id.lvMain_Vehicles);
		lvVehicles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, VehicleActivity.class);
				intent.putExtra("EXTRA_VID", ((Vehicle) parent.getItemAtPosition(position)).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Reloaded on every resume, so a vehicle added or deleted in another screen shows here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lvVehicles.setAdapter(new ArrayAdapter<Vehicle>(this, android.R.layout.simple_list_item_1, vda.getListAll()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add_vehicle) {
			startActivity(new Intent(this, NewVehicleActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
