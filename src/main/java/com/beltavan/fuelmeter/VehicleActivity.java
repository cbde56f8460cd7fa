/*
 * Shows one vehicle's summary screen. onCreate reads the vehicle id from the launching intent's
 * "EXTRA_VID" extra, loads the Vehicle, fills the title fields and wires buttons that each open
 * another activity carrying that id. Every onResume starts a LoadFiguresTask, which queries fuel
 * and trip totals off the main thread and writes the formatted strings into the text views, so the
 * figures refresh after returning from a child screen. The options menu offers a confirmed delete
 * that removes the vehicle's fuel, trip and expense records and then the vehicle itself.
 */
package com.beltavan.fuelmeter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.ExpenseLogsDataAdapter;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.TripLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

import java.util.HashMap;
import java.util.Map;

public class VehicleActivity extends ActionBarActivity {

	//GUI elements
	private TextView txtVehicleTitle, txtVehicleLabel, txtVehicleAdded, txtVehicleDtF;
	private TextView txtVehicle_FuelDistance, txtVehicle_FuelCost, txtVehicle_FuelFuel, txtVehicle_FuelEntries;
	private TextView txtVehicle_TripCost, txtVehicle_TripDistance, txtVehicle_TripFuel, txtVehicle_TripEntries;
	private Button btnTrackFuel, btnTrackTrip, btnTrackExpense, btnFuelLogs, btnTripLogs, btnExpenseLogs, btnCalculator, btnShowDetails, btnAbout;
	
	//Database helper and model adapters
	private DatabaseHelper dbh = new DatabaseHelper(this);
    /**
     * All four model adapters are built on the same DatabaseHelper instance, so every query and
     * delete in this activity goes through one helper.
     */
    private VehiclesDataAdapter vda = new VehiclesDataAdapter(dbh);
    private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(dbh);
    private TripLogsDataAdapter tda = new TripLogsDataAdapter(dbh);
    private ExpenseLogsDataAdapter eda = new ExpenseLogsDataAdapter(dbh);
    
    //Vehicle
	private Vehicle mVehicle;
	/**
	 * The id from the launching intent; the fuel-log check and the figures task read it, while the
	 * button intents pass mVehicle.getId() instead.
	 */
	private long vId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle);
		
		/* Get Extra information sent by the calling Activity/Fragment */
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong yields 0 when the "EXTRA_VID" key is absent, and that 0 is then used for
		// the lookup below.
		vId = extras.getLong("EXTRA_VID");
		// The rest of onCreate and every button listener dereference mVehicle, so this lookup must
		// return a vehicle.
		mVehicle = vda.getVehicleById(vId);
		
		/* Initialize GUI elements */
		txtVehicleTitle = (TextView) findViewById(R.id.txtVehicle_VehicleTitle);
		txtVehicleLabel = (TextView) findViewById(R.id.txtVehicle_VehicleLabel);
		txtVehicleAdded = (TextView) findViewById(R.id.txtVehicle_VehicleAdded);
		
		// This view receives the "TripFuelRatio" figure, which is the miles-per-gallon value
		// computed by the fuel adapter.
		txtVehicleDtF = (TextView) findViewById(R.id.txtVehicle_CalculatedDtF);
		txtVehicle_FuelDistance = (TextView) findViewById(R.id.txtVehicle_CalculatedDistance);
		txtVehicle_FuelCost = (TextView) findViewById(R.id.txtVehicle_CalculatedCost);
		txtVehicle_FuelFuel = (TextView) findViewById(R.id.txtVehicle_CalculatedFuel);
		txtVehicle_FuelEntries = (TextView) findViewById(R.id.txtVehicle_FuelEntries);
		
		txtVehicle_TripCost = (TextView) findViewById(R.id.txtVehicle_TripCost);
		txtVehicle_TripDistance = (TextView) findViewById(R.id.txtVehicle_TripDistance);
		txtVehicle_TripFuel = (TextView) findViewById(R.id.txtVehicle_TripFuel);
		txtVehicle_TripEntries = (TextView) findViewById(R.id.txtVehicle_TripEntries);
		
		btnTrackFuel = (Button) findViewById(R.id.btnVehicle_TrackFuel);
		btnTrackTrip = (Button) findViewById(R.id.btnVehicle_TrackTrip);
		btnTrackExpense = (Button) findViewById(R.id.btnVehicle_TrackExpense);
		btnFuelLogs = (Button) findViewById(R.id.btnVehicle_FuelLogs);
		btnTripLogs = (Button) findViewById(R.id.btnVehicle_TripLogs);
		btnExpenseLogs = (Button) findViewById(R.id.btnVehicle_ExpenseLogs);
		
		btnCalculator = (Button) findViewById(R.id.btnVehicle_Calculator);
		btnShowDetails = (Button) findViewById(R.id.btnVehicle_ViewDetails);
		
		//Update GUI
		txtVehicleTitle.setText(mVehicle.getVehicle());
		txtVehicleLabel.setText(mVehicle.getLabel());
		// The added value is shown exactly as getAdded() renders it, after a fixed "Added: "
		// prefix.
		txtVehicleAdded.setText("Added: " + mVehicle.getAdded());

		//Add listeners
		btnTrackFuel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, FuelMapActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		btnTrackTrip.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, NewTripLogActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				
				// Trip tracking opens only once the vehicle has at least three fuel logs. For
				// example, with 2 logs the toast is shown and no activity starts, and with 3 logs
				// NewTripLogActivity opens. The count is queried again on each click.
				if (fda.getFuelLogsCount(vId) < 3){
					Toast.makeText(getBaseContext(), getResources().getString(R.string.notify_minimum_fuellogs), Toast.LENGTH_LONG).show();
				} else {
					startActivity(intent);
				}
			}
		});
		
		btnTrackExpense.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, NewExpenseLogActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		btnFuelLogs.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, FuelLogRecordsActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		btnTripLogs.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, TripLogRecordsActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		btnExpenseLogs.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, ExpenseLogRecordsActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		btnCalculator.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, CalculatorActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
		
		btnShowDetails.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VehicleActivity.this, VehicleDetailActivity.class);
				intent.putExtra("EXTRA_VID", mVehicle.getId());
				startActivity(intent);
			}
		});
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, including the first one right after onCreate. A new task
		// object is needed each time because an AsyncTask instance can execute only once.
		new LoadFiguresTask().execute(vId);
		
		/* Ads Libraries */
		AdView mAdView = (AdView) findViewById(R.id.ad);
		// The banner ad is reloaded on each resume, after the figures task has been started.
		Provider.loadBannerAd(mAdView);
	}
	
	/**
	 * It is an inner class so that it can reach the activity's adapters and text views. Database
	 * work runs in doInBackground, and view updates run in onPostExecute on the UI thread.
	 */
	class LoadFiguresTask extends AsyncTask<Long, Void, Map<String, String>>{
		@Override
		protected Map<String, String> doInBackground(Long... params){
			// This local shadows the field and holds the id passed to execute().
			long vId = params[0];
			
			Map<String, String> result = new HashMap<String, String>();
			// The mpg value uses the distance formatter and gets no unit suffix.
			result.put("TripFuelRatio", Provider.FormatDistance.format(fda.getMilesPerGallon(vId)));
			
			// The fuel distance and fuel amount get " mi" and " gal" suffixes, while the trip
			// figures below are formatted without any unit.
			result.put("FuelDistance", Provider.FormatDistance.format(fda.getOdometerDistance(vId)) + " mi");
			result.put("FuelAmount", Provider.FormatVolume.format(fda.getTotalFuel(vId)) + " gal");
			result.put("FuelCost", Provider.FormatCurrency.format(fda.getTotalCost(vId)));
			// The entry counts are plain decimal strings with no formatter.
			result.put("FuelEntries", String.valueOf(fda.getFuelLogsCount(vId)));
			
			result.put("TripCost", Provider.FormatCurrency.format(tda.getTotalCost(vId)));
			result.put("TripDistance", Provider.FormatDistance.format(tda.getTotalDistance(vId)));
			result.put("TripFuel", Provider.FormatVolume.format(tda.getTotalFuel(vId)));
			result.put("TripEntries", String.valueOf(tda.getTripLogsCount(vId)));

			
			return result;
		}
		
		@Override
		protected void onPostExecute(Map<String, String> result){
			super.onPostExecute(result);
			
			// Each key read here must match one put in doInBackground, because a mismatched key
			// makes get() return null for that view.
			txtVehicleDtF.setText(result.get("TripFuelRatio"));
			
			txtVehicle_FuelDistance.setText(result.get("FuelDistance"));
			txtVehicle_FuelFuel.setText(result.get("FuelAmount"));
			txtVehicle_FuelCost.setText(result.get("FuelCost"));
			txtVehicle_FuelEntries.setText(result.get("FuelEntries"));
			
			txtVehicle_TripCost.setText(result.get("TripCost"));
			txtVehicle_TripDistance.setText(result.get("TripDistance"));
			txtVehicle_TripFuel.setText(result.get("TripFuel"));
			txtVehicle_TripEntries.setText(result.get("TripEntries"));
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuInflater = getMenuInflater();
		// The vehicle_menu resource supplies the delete action that is handled in
		// onOptionsItemSelected.
		menuInflater.inflate(R.menu.vehicle_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			// Delete asks for confirmation first, and nothing is removed until the positive button
			// is pressed.
			case R.id.action_vehicle_delete:
				AlertDialog.Builder confirmDeleteDialog = new AlertDialog.Builder(this);
				confirmDeleteDialog.setMessage(getResources().getString(R.string.prompt_delete_vehicle));
				confirmDeleteDialog.setNegativeButton(getResources().getString(R.string.button_cancel_action), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						// Cancelling only dismisses the dialog, and the vehicle and its logs stay
						// unchanged.
						dialog.cancel();
					}
				});
				confirmDeleteDialog.setPositiveButton(getResources().getString(R.string.button_positive_action), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						//Attempt to delete all records associated with the vehicle
						fda.delete(mVehicle);
						// The fuel, trip and expense records are deleted before the vehicle
						// itself, so no logs are left referring to a vehicle that no longer
						// exists.
						tda.delete(mVehicle);
						eda.delete(mVehicle);
						
						//Finally, delete the vehicle.
						vda.delete(mVehicle);
						// The activity closes after the delete because the vehicle it shows no
						// longer exists.
						finish();
					}
				});
				confirmDeleteDialog.show();
				// Returning true marks the delete item as handled, even though the dialog result
				// arrives later.
				return true;
				
			default:
				// Any other menu item is passed to the superclass.
				return super.onOptionsItemSelected(item);
		}
	}
}
