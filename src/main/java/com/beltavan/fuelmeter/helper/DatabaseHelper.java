/*
 * Opens the app's SQLite database file at schema version 2 and passes SQLiteOpenHelper's create
 * and upgrade events to each registered IDatabaseHelperListener, in the order they were added.
 * Listeners must be registered before the first getReadableDatabase or getWritableDatabase call,
 * because that call is what fires onCreate or onUpgrade.
 */
package com.beltavan.fuelmeter.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltavan.fuelmeter.interfaces.IDatabaseHelperListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used to interact with <code>SQLiteDatabase</code>
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Static, so listeners added through any DatabaseHelper instance are shared by all of them.
	 */
	public static List<IDatabaseHelperListener> listeners = new ArrayList<IDatabaseHelperListener>();

	public void addListener(IDatabaseHelperListener listener) {
		// Skips a listener already present by equals, so adding it again doesn't run its callbacks
		// twice.
		if (!listeners.contains(listener)) {
    		listeners.add(listener);
    	}
	}

	/** 
	 * Database file name
	 */
	public static final String DATABASE_NAME = "VehiclesDatabase.db";
	
	/** 
	 * Database version
	 */
	public static final int DATABASE_VERSION = 2;

    /**
     * {@inheritDoc}.
     */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (IDatabaseHelperListener listener : listeners)
    	{
    		listener.onCreate(db);
    	}
	}

    /**
     * {@inheritDoc}.
     */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
    	for (IDatabaseHelperListener listener : listeners)
    	{
    		listener.onUpgrade(db, oldVersion, newVersion);
    	}
	}
}
