/*
 * Stores FuelLog rows in the fuellogs table and answers per-vehicle questions about them, each
 * keyed by the flVid column. Aggregate methods run one SQL query and read the single value in
 * column 0, while the getLast methods read the newest row by flAdded. Each scalar query keeps its
 * default of 0 or an empty string when reading the cursor throws.
 */
package com.beltavan.fuelmeter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class FuelLogsDataAdapter extends DataAdapter {

	public long insert(FuelLog fl)
	{
		ContentValues cv = new ContentValues();
		
		cv.put("flVid", fl.flVid);
		cv.put("flSid", fl.flSid);
		cv.put("flCost", fl.flCost);
		cv.put("flType", fl.flType);
		cv.put("flFuel", fl.flFuel);
		cv.put("flOdometer", fl.flOdometer);
		cv.put("flLocation", fl.flLocation);
		cv.put("flAdded", fl.flAdded);

		// Writes the new row id, or -1 if the insert fails, back into the log.
		fl.id = db.getWritableDatabase().insert( TABLE_NAME, null, cv );
		return fl.id;
	}
	
	public void delete(Vehicle v)
	{
		// Deletes every fuel log of the vehicle by matching flVid to its id.
		db.getWritableDatabase().delete(
        TABLE_NAME, 
        "flVid = ?",
        new String[] { String.valueOf(v.id) });
	}
	
	/**
	 * Distance between the lowest and highest recorded odometer readings, e.g. readings 12000,
	 * 12350 and 12800 give 800.
	 */
	public int getOdometerDistance(long vId) {
    	final String SQL = 
    	"SELECT MAX(flOdometer) - MIN(flOdometer) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	int result = 0;
    	
    	try {
			// An aggregate query without GROUP BY yields exactly one row, so a single moveToNext
			// lands on it.
			c.moveToNext();
    		result = c.getInt(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
	
	/**
	 * Highest odometer reading logged for the vehicle.
	 */
	public int getOdometerMax(long vId) {
    	final String SQL = 
    	"SELECT MAX(flOdometer) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	int result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getInt(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
    
    /**
     * Odometer span divided by all fuel logged: readings 12000 and 12800 with fills of 10 and 12
     * give 800 / 22, about 36.4. Every row's fuel, the first fill included, is in the divisor.
     */
    public double getMilesPerGallon(long vId) {
    	final String SQL = 
    	"SELECT (MAX(flOdometer) - MIN(flOdometer)) / SUM(flFuel) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getDouble(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
    
    /**
     * Mean of the per-unit prices, SUM over COUNT of non-null flCost, so prices 3.00 and 3.50 give
     * 3.25 whatever the amounts.
     */
    public double getAverageFuelCost(long vId) {
    	final String SQL = 
    	"SELECT SUM(flCost) / COUNT(flCost) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getDouble(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
    
    /**
     * Multiplies each row's unit price by its amount before summing, e.g. 3.00 × 10 plus 3.50 × 12
     * gives 72.0.
     */
    public double getTotalCost(long vId) {
    	final String SQL = 
    	"SELECT SUM(flCost * flFuel) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getDouble(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
    
    /**
     * Sum of flFuel over all of the vehicle's logs.
     */
    public double getTotalFuel(long vId) {
    	final String SQL = 
    	"SELECT SUM(flFuel) " +
        "FROM " + TABLE_NAME + " " +
        "WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getDouble(0);
    		c.close();
    	} catch (Exception e) {}    	
    	
    	return result;
    }
    
    public long getFuelLogsCount(long vId) {
    	final String SQL =
    	"SELECT COUNT(*) " +
        "FROM " + TABLE_NAME + " " + 
    	"WHERE flVid = ?";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	long result = 0;
    	
    	try {
			c.moveToNext();
    		result = c.getLong(0);
    		c.close();
    	} catch (Exception e) {}
    	
    	return result;
    }
    
    /**
     * Picks the row whose flAdded text sorts last, so the order follows the text that
     * FormatDateTime produces.
     */
    public String getLastType(long vId) {
    	final String SQL =
    	"SELECT flType " +
    	"FROM " + TABLE_NAME + " " +
    	"WHERE flVid = ? " +    	
    	"ORDER BY flAdded DESC " + 
    	"LIMIT 1";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	String result = "";
    	
    	try {
    		// With no rows, moveToNext returns false and the read throws, so the catch keeps the
    		// empty default; close sits outside the try so it still runs.
    		c.moveToNext();
    		result = c.getString(0);
    	} catch (Exception e) {}
    	c.close();
    	
    	return result;
    }
    
    /**
     * Unit price of the newest log by flAdded, or 0 if there is none.
     */
    public double getLastPrice(long vId) {
    	final String SQL =
    	"SELECT flCost " +
    	"FROM " + TABLE_NAME + " " + 
    	"WHERE flVid = ? " +     	
    	"ORDER BY flAdded DESC " +
    	"LIMIT 1";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
    		c.moveToNext();
    		result = c.getDouble(0);
    	} catch (Exception e) {}
    	c.close();
    	
    	return result;
    }
    
    /**
     * Fuel amount of the newest log by flAdded, or 0 if there is none.
     */
    public double getLastFuel(long vId) {    	
    	final String SQL =
    	"SELECT flFuel " +
    	"FROM " + TABLE_NAME + " " +    
    	"WHERE flVid = ? " +     	
    	"ORDER BY flAdded DESC " +
    	"LIMIT 1";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	double result = 0;
    	
    	try {
    		c.moveToNext();
    		result = c.getDouble(0);
    	} catch (Exception e) {}
    	c.close();
    	
    	return result;
    }
    
    /**
     * Odometer reading of the newest log by flAdded, or 0 if there is none.
     */
    public int getLastOdometer(long vId) {    	
    	final String SQL =
    	"SELECT flOdometer " +
    	"FROM " + TABLE_NAME + " " +
    	"WHERE flVid = ? " +    		
    	"ORDER BY flAdded DESC " +
    	"LIMIT 1";
    	
    	Cursor c = db.getReadableDatabase().rawQuery(SQL, new String[] { String.valueOf(vId) });
    	
    	int result = 0;
    	
    	try {
    		c.moveToNext();
    		result = c.getInt(0);
    	} catch (Exception e) {}
    	c.close();
    	
    	return result;
    }
    
    /**
     * Cursor over this vehicle's rows, filtered on flVid through the inherited getCursor.
     */
    public Cursor getCursor(long vId)
	{
		Map<String, String> selectionArgs = new HashMap<String, String>();
		selectionArgs.put("flVid", String.valueOf(vId));
		return super.getCursor(selectionArgs);
	}
	
	public Cursor getLogsCursor(long vId)
	{
		// Build fuel logs query for fuel logs by this vehicle's id.
		Map<String, String> queryArgs = new HashMap<String, String>();		
		// flTotal is computed as price times amount, and SQLite's date() cuts flAdded down to its
		// date part.
		queryArgs.put("flTotal",	"(flCost * flFuel)");
		queryArgs.put("flCost",		"flCost");
		queryArgs.put("flFuel",		"flFuel");
		queryArgs.put("flAdded",	"date(flAdded)");
		Map<String, String> selectionArgs = new HashMap<String, String>();
		selectionArgs.put("flVid", String.valueOf(vId));
		
		return super.getCursor(
			queryArgs, selectionArgs, false, true, false
		);
	}
	
	public FuelLogsDataAdapter(DatabaseHelper dbh) {
		super(dbh);
		TABLE_NAME = "fuellogs";
		
		// SQLite gives the declared type STRING numeric affinity, so number-like text in these
		// columns is stored as a number.
		TABLE_COLUMNS.add( new KeyValuePair("_id", 			"INTEGER PRIMARY KEY") );
		TABLE_COLUMNS.add( new KeyValuePair("flVid", 		"INTEGER") );
		TABLE_COLUMNS.add( new KeyValuePair("flSid", 		"INTEGER") );
		TABLE_COLUMNS.add( new KeyValuePair("flCost", 		"REAL") );
		TABLE_COLUMNS.add( new KeyValuePair("flType", 		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("flFuel", 		"REAL") );
		TABLE_COLUMNS.add( new KeyValuePair("flOdometer", 	"INTEGER") );
		TABLE_COLUMNS.add( new KeyValuePair("flLocation", 	"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("flAdded", 		"STRING") );
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
		// Runs after the inherited upgrade step; an upgrade from any version other than 1 adds
		// nothing here.
		switch (oldVersion) {
			case 1:
				// Version 1 used "id" as the key column name
				modifyColumn(db, "id", "_id", null);
				break;
			default:
				break;
		}
	}
}
