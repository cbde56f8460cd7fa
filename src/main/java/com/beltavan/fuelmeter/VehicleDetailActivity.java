package com.beltavan.fuelmeter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.beltavan.fuelmeter.classes.FuelEconomy;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.Vehicle;
import com.beltavan.fuelmeter.model.VehiclesDataAdapter;

/**
 * Shows the label and fuel economy details for the vehicle named by the long extra "EXTRA_VID".
 */
public class VehicleDetailActivity extends Activity {

	/* For access to the Database */
	private DatabaseHelper db = new DatabaseHelper(this);
	private VehiclesDataAdapter vda = new VehiclesDataAdapter(db);
	
	Vehicle mVehicle;
	
	long vId;
	String dId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_details);
		
		/* Initialize GUI elements */
		TextView txtVehicleDetail_VehicleLabel = (TextView) findViewById(R.id.txtVehicleDetail_Label);
		ListView lvVehicleDetail_FuelEconomy = (ListView) findViewById(R.id.lvVehicleDetail_FuelEconomy);
		
		/* Retrieve and parse any Extra information given by the calling Activity/Fragment */
		Bundle extras = getIntent().getExtras();
		// The caller must supply extras, since getExtras() may return null. A missing key reads as
		// 0.
		vId = extras.getLong("EXTRA_VID");
		mVehicle = vda.getVehicleById(vId);
		
		//Set title
		txtVehicleDetail_VehicleLabel.setText(mVehicle.getVehicle());
		
		//If the vehicle is a manual-type vehicle, then we don't display anything to the list
		if (!mVehicle.isManual()){
			//Set and populate list with vehicle detail ITEMS
			lvVehicleDetail_FuelEconomy.setAdapter(new SimpleAdapter(
				this, FuelEconomy.getArrayList(mVehicle.getDetail()), 
				R.layout.list_item_detail, new String[]{"label", "value"}, 
				new int[]{R.id.txtDetail_Field_Label, R.id.txtDetail_Field_Value}
			));
		}
	}
	
	/**
	 * The banner ad is reloaded on every resume, not only on creation.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		
		/* Ads Libraries */
		AdView mAdView = (AdView) findViewById(R.id.ad);
		Provider.loadBannerAd(mAdView);
	}
}
