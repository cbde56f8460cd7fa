/*
 * Stores Location rows in the locations table. insert saves one place and keeps its row id,
 * getNames lists the names of one type, and getNearestLocations finds places of one type inside a
 * square of latitude and longitude around a point.
 */
package com.beltavan.fuelmeter.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * LocationsDataAdapter
 */
public class LocationsDataAdapter extends DataAdapter{
	
	public long insert( Location mLocation )
	{
		ContentValues values = new ContentValues();
		values.put("lName", mLocation.lName);
		values.put("lType", mLocation.lType);
		values.put("lLatitude", mLocation.lLatitude);
		values.put("lLongitude", mLocation.lLongitude);
		values.put("lAdded", mLocation.lAdded);
		
		// The row id, or -1 if the insert fails, is written back into the location.
		mLocation.id = db.getWritableDatabase().insert( TABLE_NAME, null, values );
		return mLocation.id;
	}
	
	public ArrayList<String> getNames(Location.LocationType type) {
		Map<String,String> queryArgs = new HashMap<String,String>();
		queryArgs.put("lName", "lName");
		
		Map<String, String> selectionArgs = new HashMap<String,String>();
		// Matches lType against the enum's stored code, not its label.
		selectionArgs.put("lType", type.getValue());
		
		Cursor c = this.getCursor(queryArgs, selectionArgs, true, false, false);
		ArrayList<String> result = new ArrayList<String>();
		
		// Names come back in cursor order, and the list is empty when no place has this type.
		while (c.moveToNext()) {
			result.add(c.getString(0));
		}
		
		c.close();
		
		return result;
	}
	
	public ArrayList<Location> getNearestLocations(double lat, double lng, double rad, Location.LocationType type) {
		ArrayList<Location> result = new ArrayList<Location>();
		
		// The box spans rad degrees each way, so it is a square, not a circle: lat 40, lng -74 and
		// rad 0.05 give latitudes 39.95 to 40.05 and longitudes -74.05 to -73.95.
		double latMin = lat - rad;
		double latMax = lat + rad;
		double lngMin = lng - rad;
		double lngMax = lng + rad;
		
		// Values are formatted into the SQL text, with %f keeping six decimals, so rawQuery gets
		// no bound arguments.
		String SQL = "SELECT * FROM %s " +
					 "WHERE lType='%s' AND (lLatitude BETWEEN %f AND %f) AND (lLongitude BETWEEN %f AND %f)";
		
		// SQL needs '.' as the decimal separator regardless of the device locale
		SQL = String.format(Locale.US, SQL, TABLE_NAME, type.getValue(), latMin, latMax, lngMin, lngMax);		
		
		Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { });
		// lType and lAdded keep the no-argument constructor's defaults, lAdded being now.
		while (c.moveToNext()) {
			// The row's _id isn't read, so each result's id stays 0.
			Location temp = new Location();
			temp.lName =  c.getString(c.getColumnIndex("lName"));
			temp.lLatitude = c.getDouble(c.getColumnIndex("lLatitude"));
			temp.lLongitude = c.getDouble(c.getColumnIndex("lLongitude"));
			result.add(temp);
		}
		
		c.close();
		
		return result;
	}
	
	public LocationsDataAdapter(DatabaseHelper dbh) {
		super( dbh );
		TABLE_NAME = "locations";
		
		TABLE_COLUMNS.add( new KeyValuePair("_id",			"INTEGER PRIMARY KEY") );
		TABLE_COLUMNS.add( new KeyValuePair("lName", 		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("lType", 		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("lLatitude", 	"REAL") );
		TABLE_COLUMNS.add( new KeyValuePair("lLongitude", 	"REAL") );	
		TABLE_COLUMNS.add( new KeyValuePair("lAdded", 		"STRING") );
	}
	
}
