/*
 * Lets the user enter one expense for the vehicle whose id arrives in the EXTRA_VID extra.
 * onCreate wires the date-time and location fragments, fills the type spinner from the
 * ExpenseLog.ExpenseType constants, and attaches the save handler. On save, the handler reads
 * every input into an ExpenseLog, inserts it through the expense adapter and closes the screen. If
 * any exception occurs along the way, it shows an error toast and the screen stays open. Each
 * resume reloads the banner ad.
 */
package com.beltavan.fuelmeter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.fragments.DateTimeFragment;
import com.beltavan.fuelmeter.fragments.LocationFragment;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.DataAdapter;
import com.beltavan.fuelmeter.model.ExpenseLog;
import com.beltavan.fuelmeter.model.ExpenseLogsDataAdapter;

public class NewExpenseLogActivity extends ActionBarActivity {
	
	long vId;
	/**
	 * Built in field initializers with this activity as the context, before onCreate runs; the
	 * adapter below shares this helper.
	 */
	DatabaseHelper dbh = new DatabaseHelper(this);
	ExpenseLogsDataAdapter eda = new ExpenseLogsDataAdapter(this.dbh);
	
	// FIELDS
	EditText txtTrackExpense_ExpenseAdded;
	EditText txtTrackExpense_ExpenseAmount;
	EditText txtTrackExpense_ExpenseLocation;
	EditText txtTrackExpense_ExpenseTitle;
	EditText txtTrackExpense_ExpenseNote;
	
	// FRAGMENTS
	DateTimeFragment fragDateTime;
	LocationFragment fragLocation;
	
	// SPINNERS
	Spinner spinTrackExpense_ExpenseType;
	
	// BUTTONS
	Button btnTrackExpense_ExpenseSave;
	
	// OVERRIDES
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_expense);

		// GET ARGUMENTS FROM THE INTENT THAT STARTED THIS ACTIVITY
		Bundle extras = getIntent().getExtras();
		// The start intent must carry extras; getLong returns 0 when only the key is absent.
		this.vId = extras.getLong("EXTRA_VID");
		
		// LOAD FRAGMENTS
		this.fragDateTime = (DateTimeFragment) getSupportFragmentManager().findFragmentById(R.id.fragDateTime);
		// This formatter controls how the fragment shows the date; storage uses
		// DataAdapter.FormatDateTime at save time.
		this.fragDateTime.setDateTimeFormatter(Provider.FormateDateTime);
		this.fragLocation = (LocationFragment) getSupportFragmentManager().findFragmentById(R.id.fragLocation);
		
		// LOAD SPINNERS
		this.spinTrackExpense_ExpenseType = (Spinner) findViewById(R.id.spinTrackExpense_ExpenseType);
		// The spinner items are the enum constants themselves, each shown through its toString();
		// the save handler casts the selection back to ExpenseType.
		this.spinTrackExpense_ExpenseType.setAdapter(new ArrayAdapter<ExpenseLog.ExpenseType>(this, android.R.layout.simple_spinner_item, ExpenseLog.ExpenseType.values()));
		
		// WIDGET REFERENCES
		this.txtTrackExpense_ExpenseTitle = (EditText) findViewById(R.id.txtTrackExpense_ExpenseTitle);
		this.txtTrackExpense_ExpenseAmount = (EditText) findViewById(R.id.txtTrackExpense_ExpenseAmount);
		this.txtTrackExpense_ExpenseNote = (EditText) findViewById(R.id.txtTrackExpense_ExpenseNote);
		this.btnTrackExpense_ExpenseSave = (Button) findViewById(R.id.btnTrackExpense_ExpenseSave);
		
		// SET FOCUS ON EXPENSE TITLE
		this.txtTrackExpense_ExpenseTitle.requestFocus();
		
		// ATTACH BUTTON LISTENER
		this.btnTrackExpense_ExpenseSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				////////////////////////////////////////////////////////////////////////
				/////// VALIDATE EXPENSE LOG AND SUBMIT IF VALID////////////////////////
				////////////////////////////////////////////////////////////////////////
				long elVid = vId;
				try {
					// VEHICLE ID DOES NOT NEED VALIDATION
					String elType = ((ExpenseLog.ExpenseType) spinTrackExpense_ExpenseType.getSelectedItem()).getValue();
					String elTitle = txtTrackExpense_ExpenseTitle.getText().toString();
					// Amount and note are kept as raw text; nothing is parsed here, so an empty
					// amount still reaches the insert.
					String elAmount = txtTrackExpense_ExpenseAmount.getText().toString();
					String elNote = txtTrackExpense_ExpenseNote.getText().toString();
					// If getLocation() returns null, this throws a NullPointerException, which the
					// catch turns into the error toast.
					String elLocation = fragLocation.getLocation().getLatLng();
					String elAdded = DataAdapter.FormatDateTime.format(fragDateTime.getDateTime());
					
					// INSERT NEW RECORD
					eda.insert(new ExpenseLog(elVid, elTitle, elType, elAmount, elLocation, elNote, elAdded));
					// Reached only when the insert returned without throwing.
					NewExpenseLogActivity.this.finish();
					
				} catch(Exception e) {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.error_fields_message), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	// OVERRIDES
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the ad is requested again each time.
		super.onResume();
		
		// LOAD ADS
		Provider.loadBannerAd((AdView) findViewById(R.id.ad));
	}
}
