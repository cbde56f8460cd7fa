/*
 * Runs a trip cost calculator for one vehicle, whose id comes from the launching intent. onCreate
 * binds the views, prefills mileage and price from fda, and wires listeners. Three radio buttons
 * pick which of distance, volume or distance-per-volume is computed from the other two, and they
 * exclude each other. Calculate parses all four fields, fills in the chosen unknown and shows fuel
 * times price as the result. Each resume reloads the banner ad.
 */
package com.beltavan.fuelmeter;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.FuelLogsDataAdapter;

import java.util.ArrayList;

public class CalculatorActivity  extends ActionBarActivity
{
	/**
	 * Built during construction with the activity as its context, before onCreate runs; fda wraps
	 * this same helper.
	 */
	private DatabaseHelper db = new DatabaseHelper(this);
	private FuelLogsDataAdapter fda = new FuelLogsDataAdapter(db);
	/**
	 * Stays null until its spinner's selection callback first runs, so the label code below must
	 * tolerate one of the pair still being null.
	 */
	KeyValuePair cDistanceMetric;
	KeyValuePair cVolumeMetric;
	protected Spinner spinCalculator_DistanceMetric;
	protected Spinner spinCalculator_VolumeMetric;
	protected TextView lblCalculator_Conversion;
	protected TextView lblCalculator_Cost;
	protected EditText txtCalculator_Distance;
	protected EditText txtCalculator_Volume;
	protected EditText txtCalculator_DPV;
	protected EditText txtCalculator_Cost;
	protected RadioButton rbCalculator_Distance;
	protected RadioButton rbCalculator_Volume;
	protected RadioButton rbCalculator_DPV;
	protected TextView txtCalculator_Result;
	protected Button btnCalculator_Calculate;
	// vehicle id
	long vId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		
		// When one of the four number fields loses focus, its text must parse as a float. An empty
		// or non-numeric entry pulls focus back and shows a toast.
		View.OnFocusChangeListener focuscheck = new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(!hasFocus)
				{
					EditText et = (EditText)v;
					try
					{
						Float.valueOf(et.getText().toString());
					}
					catch(Exception e)
					{
						et.requestFocus();
						Toast.makeText(CalculatorActivity.this, "Field does not contain valid value.", Toast.LENGTH_SHORT).show();
					}
				}
			}			
		};
		
		// The launching intent must carry extras; if the EXTRA_VID key is absent, getLong returns
		// 0.
		vId = getIntent().getExtras().getLong("EXTRA_VID");		

		// Input Fields
		spinCalculator_DistanceMetric = (Spinner)findViewById(R.id.spinCalculator_DistanceMetric);
		spinCalculator_VolumeMetric = (Spinner)findViewById(R.id.spinCalculator_VolumeMetric);
		lblCalculator_Conversion = (TextView)findViewById(R.id.lblCalculator_Conversion);
		lblCalculator_Cost = (TextView)findViewById(R.id.lblCalculator_Cost);
		txtCalculator_Distance = (EditText)findViewById(R.id.txtCalculator_Distance);
		txtCalculator_Volume = (EditText)findViewById(R.id.txtCalculator_Volume);
		txtCalculator_DPV = (EditText)findViewById(R.id.txtCalculator_DPV);
		txtCalculator_Cost = (EditText)findViewById(R.id.txtCalculator_Cost);
		txtCalculator_Result = (TextView)findViewById(R.id.txtCalculator_Result);
		// Radio Buttons
		rbCalculator_Distance = (RadioButton)findViewById(R.id.rbCalculator_Distance);
		rbCalculator_Volume = (RadioButton)findViewById(R.id.rbCalculator_Volume);
		rbCalculator_DPV = (RadioButton)findViewById(R.id.rbCalculator_DPV);
		btnCalculator_Calculate = (Button)findViewById(R.id.btnCalculator_Calculate);
		
		// Gas metric list
		ArrayList<KeyValuePair> dMetrics = new ArrayList<KeyValuePair>();
		// Each list holds a single entry, so the only selectable position in either spinner is 0.
		dMetrics.add(new KeyValuePair("Miles", String.valueOf(1)));

		ArrayList<KeyValuePair> vMetrics = new ArrayList<KeyValuePair>();
		vMetrics.add(new KeyValuePair("Gallons", String.valueOf(1)));
		
		
		// Checking a button disables its own field, since that value will be computed, and
		// unchecks the other two. Their listeners then fire with false and re-enable their fields,
		// so at most one field is disabled at a time.
		rbCalculator_Distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				txtCalculator_Distance.setEnabled(!isChecked); // switched to disabled
				
				if(isChecked)
				{
					rbCalculator_Volume.setChecked(false);
					rbCalculator_DPV.setChecked(false);
				}
			}
		});
		rbCalculator_Volume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				txtCalculator_Volume.setEnabled(!isChecked); // switched to disabled
				
				if(isChecked)
				{
					rbCalculator_Distance.setChecked(false);
					rbCalculator_DPV.setChecked(false);
				}
			}
		});
		rbCalculator_DPV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				txtCalculator_DPV.setEnabled(!isChecked); // switched to disabled
				
				if(isChecked)
				{
					rbCalculator_Distance.setChecked(false);
					rbCalculator_Volume.setChecked(false);
				}
			}
		});
		// Selecting all on focus lets typing replace a prefilled value instead of appending to it.
		txtCalculator_Distance.setSelectAllOnFocus(true);
		txtCalculator_Volume.setSelectAllOnFocus(true);
		txtCalculator_DPV.setSelectAllOnFocus(true);
		txtCalculator_Cost.setSelectAllOnFocus(true);
		txtCalculator_Distance.setOnFocusChangeListener(focuscheck);
		txtCalculator_Volume.setOnFocusChangeListener(focuscheck);
		txtCalculator_DPV.setOnFocusChangeListener(focuscheck);
		txtCalculator_Cost.setOnFocusChangeListener(focuscheck);
		
		// The ArrayAdapter renders each KeyValuePair through its toString.
		spinCalculator_DistanceMetric.setAdapter(new ArrayAdapter<KeyValuePair>(getBaseContext(), android.R.layout.simple_spinner_item, dMetrics));
		spinCalculator_VolumeMetric.setAdapter(new ArrayAdapter<KeyValuePair>(getBaseContext(), android.R.layout.simple_spinner_item, vMetrics));
		
		// prefill with the vehicle's mileage and last fuel price
		txtCalculator_DPV.setText(Provider.FormatDistance.format(fda.getMilesPerGallon(vId)));
		// Price is formatted with Provider.FormatAverage, while the mileage above uses
		// FormatDistance.
		txtCalculator_Cost.setText(Provider.FormatAverage.format(fda.getLastPrice(vId)));
		
		spinCalculator_DistanceMetric.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The conversion label needs both metrics. If the volume spinner has not reported
				// yet, cVolumeMetric is null and the empty catch skips the update; the other
				// listener sets the label later.
				cDistanceMetric = (KeyValuePair)parent.getItemAtPosition(0);
				try
				{
					lblCalculator_Conversion.setText(cDistanceMetric.getKey() + " per " + cVolumeMetric.getKey());
				}
				catch(Exception e){}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		spinCalculator_VolumeMetric.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				cVolumeMetric = (KeyValuePair)parent.getItemAtPosition(0);
				try
				{
					lblCalculator_Conversion.setText(cDistanceMetric.getKey() + " per " + cVolumeMetric.getKey());
				}
				catch(Exception e){}
				
				// This runs outside the try because cVolumeMetric was just assigned.
				lblCalculator_Cost.setText("Price per " + cVolumeMetric.getKey());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent){}
		});
		
		
		btnCalculator_Calculate.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Calculate();
			}
		});
	}
	
	/**
	 * All four fields are parsed, even the one being solved for, so its current text must also be
	 * a valid non-negative number. Any failure leaves result at 0, and the result view is still
	 * updated with that 0.
	 */
	protected void Calculate()
	{
		float result = 0;
		float fTrip, fFuel, fCost, fDpv;
		
		try
		{
			fTrip = Float.parseFloat(txtCalculator_Distance.getText().toString());
			fFuel = Float.parseFloat(txtCalculator_Volume.getText().toString());
			fCost = Float.parseFloat(txtCalculator_Cost.getText().toString());
			fDpv = Float.parseFloat(txtCalculator_DPV.getText().toString());
			
			// Negative input throws on purpose, so it takes the same toast path as a parse
			// failure.
			if(fTrip < 0 || fFuel < 0 || fCost < 0 || fDpv < 0)
				throw new Exception("Field less than zero.");
			
			// Only one radio can be checked, so at most one branch runs. Example: distance 300 and
			// volume 10 give 30 per unit. With volume checked, 300 and 25 give 12. A zero divisor
			// yields Infinity or NaN in float math rather than throwing.
			if(rbCalculator_DPV.isChecked())
			{
				fDpv = fTrip / fFuel;
				txtCalculator_DPV.setText(Provider.FormatDistance.format(fDpv));
			}
			if(rbCalculator_Volume.isChecked())
			{
				fFuel = fTrip / fDpv;
				txtCalculator_Volume.setText(Provider.FormatVolume.format(fFuel));
			}
			if(rbCalculator_Distance.isChecked())
			{
				fTrip = fFuel * fDpv;
				txtCalculator_Distance.setText(Provider.FormatDistance.format(fTrip));
			}
			// The cost uses the possibly recomputed fFuel. For example, 12 units at 3.5 each give
			// 42.
			result = fFuel * fCost;		
		}
		catch(Exception e)
		{
			// Parse errors and the negative-value exception both end up here.
			Toast.makeText(getBaseContext(), getResources().getString(R.string.error_fields_message), Toast.LENGTH_SHORT).show();
		}
				
		// Runs on both paths, so a failed calculation displays a formatted zero.
		txtCalculator_Result.setText(Provider.FormatCurrency.format(result));
	}
	
	@Override
    protected void onResume()
    {        
        super.onResume ();
		// The ad is loaded after the superclass resume, on every return to the screen.
		Provider.loadBannerAd((AdView)findViewById(R.id.ad));
    }
}
