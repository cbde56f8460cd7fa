/*
 * Lists one vehicle's trip logs, with the vehicle id taken from the EXTRA_VID extra, and rebuilds
 * the list on each resume so that newly added logs show. The four cursor columns map by position
 * onto the four row views.
 */
package com.beltavan.fuelmeter;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.TripLogsDataAdapter;

/**
 * Lists one vehicle's trip logs.
 */
public class TripLogRecordsActivity extends ActionBarActivity
{
	private DatabaseHelper db = new DatabaseHelper(this);
	private TripLogsDataAdapter tda = new TripLogsDataAdapter(db);
	private long vId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_records_triplog);
		// Without extras this line throws, so callers must always pass EXTRA_VID.
		vId = getIntent().getExtras().getLong("EXTRA_VID");
	}

	@Override
	protected void onResume()
	{
		ListView lvTripLog_Records = (ListView) findViewById(R.id.lvTripLog_Records);
		// Closes the old cursor before its adapter is swapped out; on the first resume there is
		// none to close.
		if (lvTripLog_Records.getAdapter() != null) ((SimpleCursorAdapter) lvTripLog_Records.getAdapter()).getCursor().close();
		lvTripLog_Records.setAdapter(
				new SimpleCursorAdapter(getBaseContext(),
						R.layout.list_item_triplog,
						tda.getLogsCursor(vId),
						new String[] {"tlAdded", "tlTrip", "tlFuel", "tlCost"},
						new int[] {R.id.txtTripLog_Field_Added, R.id.txtTripLog_Field_Trip, R.id.txtTripLog_Field_Fuel, R.id.txtTripLog_Field_Cost}
				));
		super.onResume();
	}
}
