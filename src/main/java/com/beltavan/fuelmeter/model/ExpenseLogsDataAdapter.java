/*
 * Stores ExpenseLog rows in the expenselogs table. The constructor declares the columns, insert
 * writes a log and records its new row id, and delete and getCursor work on all rows of one
 * vehicle through the elVid column.
 */
package com.beltavan.fuelmeter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beltavan.fuelmeter.classes.KeyValuePair;
import com.beltavan.fuelmeter.helper.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class ExpenseLogsDataAdapter extends DataAdapter{
	
	public long insert(ExpenseLog mExpenseLog)
	{
		ContentValues cv = new ContentValues();
		cv.put("elVid", mExpenseLog.elVid);
		cv.put("elType", mExpenseLog.elType);
		cv.put("elTitle", mExpenseLog.elTitle);
		cv.put("elAmount", mExpenseLog.elAmount);
		cv.put("elLocation", mExpenseLog.elLocation);
		cv.put("elNote", mExpenseLog.elNote);
		cv.put("elAdded", mExpenseLog.elAdded);
		
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and the model's id takes
		// that value either way.
		mExpenseLog.id = db.getWritableDatabase().insert( TABLE_NAME, null, cv );
		return mExpenseLog.id;
	}
	
	public void delete(Vehicle mVehicle)
	{
		// Removes every expense of the vehicle by matching elVid to its id.
		db.getWritableDatabase().delete(
		TABLE_NAME, 
        "elVid = ?",
        new String[] { String.valueOf(mVehicle.getId()) });
	}
	
	public Cursor getCursor(long vId)
	{
		Map<String, String> selectionArgs = new HashMap<String, String>();
		// Filters on elVid equal to the given vehicle id through the inherited getCursor.
		selectionArgs.put("elVid", String.valueOf(vId));
		return super.getCursor(selectionArgs);
	}
	
	public ExpenseLogsDataAdapter(DatabaseHelper dbh) {
		super( dbh );
		TABLE_NAME = "expenselogs";
		
		// These column names must match the keys that insert puts into ContentValues.
		TABLE_COLUMNS.add( new KeyValuePair("_id",		"INTEGER PRIMARY KEY") );
		TABLE_COLUMNS.add( new KeyValuePair("elVid",		"INTEGER") );
		TABLE_COLUMNS.add( new KeyValuePair("elType",		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("elTitle",		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("elAmount",		"REAL") );
		TABLE_COLUMNS.add( new KeyValuePair("elLocation",	"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("elNote", 		"STRING") );
		TABLE_COLUMNS.add( new KeyValuePair("elAdded",		"STRING") );
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
}
