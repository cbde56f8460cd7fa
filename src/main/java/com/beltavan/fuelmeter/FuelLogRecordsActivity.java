/*
 * Shows the fuel logs for one vehicle, with the id read from the intent in onCreate. onResume
 * rebuilds the list from a fresh cursor each time, so records added in NewFuelLogActivity appear
 * on return. The menu either starts that activity for the same vehicle, or asks for confirmation,
 * passes the vehicle loaded in onCreate to fda.delete and finishes.
 */
package com.beltavan.fuelmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

public class FuelLogRecordsActivity extends ActionBarActivity
{
	// Database Access objects
	private DatabaseHelper db = new DatabaseHelper(this);
	/**
	 * vda and fda share the single DatabaseHelper above.
	 */
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(db);
	private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(db);
	private Vehicle mVehicle;
	/**
	 * Read once in onCreate; it is 0 if the intent lacks EXTRA_VID.
	 */
	private long vId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// load log records view
		setContentView(R.layout.activity_records_fuellog);
		// get vehicle id 
		vId = getIntent().getExtras().getLong("EXTRA_VID");
		// vehicle record
		mVehicle = vda.getVehicleById(vId);
	}

	/**
	 * The from-columns and to-view ids pair up by position, so both arrays must stay in the same
	 * order. SimpleCursorAdapter also requires the cursor to include an _id column.
	 */
	@Override
	protected void onResume()
	{
		// Init list view
		ListView lvFuelLog_Records = (ListView)findViewById(R.id.lvFuelLog_Records);
		// The last resume's cursor is closed before its adapter is replaced.
		if(lvFuelLog_Records.getAdapter() != null) ((SimpleCursorAdapter)lvFuelLog_Records.getAdapter()).getCursor().close();
		// Set records view adaptor
		lvFuelLog_Records.setAdapter(    
				new SimpleCursorAdapter (getBaseContext(),
						R.layout.list_item_fuellog,
						fda.getLogsCursor(vId),
						new String[] {"flAdded", "flFuel", "flCost", "flTotal"},
						new int[] {R.id.txtFuelLog_Field_Added, R.id.txtFuelLog_Field_Fuel, R.id.txtFuelLog_Field_Cost, R.id.txtFuelLog_Field_Total}
				));
		
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.records_fuellogs_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// add log
			case R.id.action_add_fuellog:
				// go to new fuel log activity
				Intent intent = new Intent(this, NewFuelLogActivity.class);
				// Forwards the same EXTRA_VID key this activity was started with.
				intent.putExtra("EXTRA_VID", vId);
				startActivity(intent);
				break;
			case R.id.action_clear_fuellogs:
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(getResources().getString(R.string.prompt_clear_fuellogs));
				// The cancel button has no action of its own; the dialog just closes.
				dialog.setNegativeButton(getResources().getString(R.string.button_cancel_action), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialogInterface, int which) { } });
				dialog.setPositiveButton(getResources().getString(R.string.button_positive_action),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialogInterface, int which)
							{
								// mVehicle must already have been loaded by onCreate. After the
								// delete, finish closes this list rather than re-querying it.
								fda.delete(mVehicle);
								finish();
							}
						});
				dialog.create().show();
				break;
		}
		// Handled items still pass through to the superclass.
		return super.onOptionsItemSelected(item);
	}
}
