/*
 * Renders each GasStation as one list row by filling five TextViews. The caller passes their ids
 * in a fixed order: name, address, distance, price and last update.
 */
package com.beltavan.fuelmeter.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class GasStationArrayAdapter extends ArrayAdapter<GasStation> {
	int resource;  
	Integer[] fields;
	Context context;  
	/**
	 * The currency formatter uses the device's default locale as it is when the adapter is
	 * created.
	 */
	NumberFormat nfCurrency = NumberFormat.getCurrencyInstance(Locale.getDefault()); 
	  
	public GasStationArrayAdapter(Context context, int resource, Integer[] fields, List<GasStation> objects) {  
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
		this.fields = fields;
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call and convertView is not reused. attachToRoot is false
		// so that the list itself adds the returned view.
		View rowView = inflater.inflate(resource, parent, false);
		// fields must hold at least five view ids in the order above, or the indexing throws.
		TextView txtStationName = (TextView) rowView.findViewById(fields[0]);
		TextView txtStationAddress = (TextView) rowView.findViewById(fields[1]);
		TextView txtStationDistance = (TextView) rowView.findViewById(fields[2]);
		TextView txtStationPrice = (TextView) rowView.findViewById(fields[3]);
		TextView txtStationUpdated = (TextView) rowView.findViewById(fields[4]);

		GasStation gasStation = getItem(position);
		txtStationName.setText(gasStation.getStation());
		txtStationAddress.setText(gasStation.getAddress());
		txtStationDistance.setText(gasStation.getDistance());
		// The raw price double is formatted as local currency, for example 3.459 becomes $3.46 in
		// a US locale.
		txtStationPrice.setText(nfCurrency.format(gasStation.getPrice()));
		txtStationUpdated.setText(gasStation.getDate());		
		return rowView;
	}  
}
