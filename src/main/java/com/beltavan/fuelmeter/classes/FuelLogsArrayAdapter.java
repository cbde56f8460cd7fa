/*
 * Exposes an array of FuelLog objects to an Android list through ArrayAdapter's default row
 * rendering.
 */
package com.beltavan.fuelmeter.classes;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltavan.fuelmeter.model.FuelLog;

public class FuelLogsArrayAdapter extends ArrayAdapter<FuelLog> {
	public FuelLogsArrayAdapter(Context context, int resource, String[] fields, FuelLog[] objects) {
		super(context, resource, objects);		
	}	
}
