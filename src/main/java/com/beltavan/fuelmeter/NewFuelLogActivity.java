/*
 * Lets the user record a fuel purchase for a vehicle. Vehicle id, station id and station
 * coordinates come from the start intent. The vehicle's last logged price, volume and odometer
 * become input hints, and fuel types come from MyGasFeed. On save, the handler parses price,
 * gallons and odometer, builds a FuelLog with a "lat,lng" location and the chosen date, inserts it
 * and closes the screen. A parse or insert failure shows a long error toast instead.
 */
package com.beltavan.fuelmeter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.classes.MyGasFeed;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.fragments.DateTimeFragment;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.DataAdapter;
import com.beltavan.fuelmeter.model.FuelLog;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

public class NewFuelLogActivity extends ActionBarActivity {

	Vehicle mVehicle;

	/**
	 * Created in field initializers with this activity as context; both data adapters share this
	 * helper.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(this.db);
	private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(this.db);

	DateTimeFragment fragTrackFuel_DateTime;

	TextView txtTrackFuel_VehicleTitle;

	EditText txtTrackFuel_FuelPrice;
	EditText txtTrackFuel_FuelGallons;
	EditText txtTrackFuel_FuelOdometer;

	Spinner spinTrackFuel_FuelType;

	Button btnTrackFuel_Submit;

	// from extras
	long vId;
	int sId;
	double sLat;
	double sLng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_track_fuel);

		Bundle extras = getIntent().getExtras();
		this.vId = extras.getLong("EXTRA_VID");
		// Station id and coordinates default to 0 when the caller supplies no station, giving the
		// location "0.0,0.0".
		this.sId = extras.getInt("EXTRA_SID", 0);
		this.sLat = extras.getDouble("EXTRA_LAT", 0);
		this.sLng = extras.getDouble("EXTRA_LNG", 0);
		
		// The vehicle must exist, because the title line below dereferences it without a check.
		this.mVehicle = vda.getVehicleById(vId);

		this.fragTrackFuel_DateTime = (DateTimeFragment) getSupportFragmentManager().findFragmentById(R.id.fragTrackFuel_DateTime);
		
		this.txtTrackFuel_VehicleTitle = (TextView) findViewById(R.id.lblTrackFuel_VehicleTitle);
		this.txtTrackFuel_FuelPrice = (EditText)  findViewById(R.id.txtTrackFuel_FuelPrice);
		this.txtTrackFuel_FuelGallons = (EditText) findViewById(R.id.txtTrackFuel_FuelGallons);
		this.txtTrackFuel_FuelOdometer = (EditText) findViewById(R.id.txtTrackFuel_FuelOdometer);
		this.spinTrackFuel_FuelType = (Spinner) findViewById(R.id.spinTrackFuel_FuelType);
		this.btnTrackFuel_Submit = (Button) findViewById(R.id.btnTrackFuel_FuelSave);

		// ADD DATA TO FIELDS
		this.txtTrackFuel_FuelPrice.setHint(Provider.FormatCost.format(fda.getLastPrice(vId)) + " / Gallon");
		// These hints only show the last values; they are not field text, so an empty field still
		// fails parsing on save.
		this.txtTrackFuel_FuelGallons.setHint(Provider.FormatVolume.format(fda.getLastFuel(vId)) + " Gallons");
		this.txtTrackFuel_FuelOdometer.setHint(Provider.FormatOdometer.format(fda.getLastOdometer(vId)));

		// Builds the title as "year make model" separated by single spaces.
		this.txtTrackFuel_VehicleTitle.setText(TextUtils.join(" ", new String[] { this.mVehicle.getYear(), this.mVehicle.getMake(),
				this.mVehicle.getModel() }));

		// The spinner holds KeyValuePair items; the save handler stores each one's getValue().
		this.spinTrackFuel_FuelType.setAdapter(new ArrayAdapter<KeyValuePair>(this, android.R.layout.simple_spinner_item, MyGasFeed.getFuelTypes()));

		this.btnTrackFuel_Submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				////////////////////////////////////////////////////////////////////////
				/////// VALIDATE FUEL LOG AND SUBMIT IF VALID //////////////////////////
				////////////////////////////////////////////////////////////////////////
				try {
					// VEHICLE ID DOES NOT NEED VALIDATION
					final float flPrice = Float.valueOf(txtTrackFuel_FuelPrice.getText().toString());
					final float flGallons = Float.valueOf(txtTrackFuel_FuelGallons.getText().toString());
					// Float.valueOf("") throws NumberFormatException, and Integer.valueOf rejects
					// decimals such as "12345.6". Either case lands in the catch.
					final int flOdometer = Integer.valueOf(txtTrackFuel_FuelOdometer.getText().toString()); 
					final String flType = ((KeyValuePair) spinTrackFuel_FuelType.getSelectedItem()).getValue();
					// For example, sLat 40.5 and sLng -74.25 give "40.5,-74.25".
					final String flLocation = TextUtils.join(",", new String[]{ String.valueOf(sLat), String.valueOf(sLng) });					
					// Stored in the DataAdapter date-time format, not the display format.
					final String flAdded = DataAdapter.FormatDateTime.format(fragTrackFuel_DateTime.getDateTime());
					// INSERT TO DATABASE
					fda.insert(new FuelLog(vId, sId, flPrice, flType, flGallons, flOdometer, flLocation, flAdded));
					// CLOSE THIS ACTIVITY
					NewFuelLogActivity.this.finish();
				} catch(Exception e) {
					// A single message covers every failure, whether it came from parsing or from
					// the insert.
					Toast.makeText(getBaseContext(), getResources().getString(R.string.error_fields_message), Toast.LENGTH_LONG).show();
				}			
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests the banner again on every resume.
		Provider.loadBannerAd((AdView) findViewById(R.id.adTrackFuel_AdView));
	}
}
