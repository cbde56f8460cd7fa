/*
 * Callbacks that DatabaseHelper forwards its SQLiteOpenHelper create and upgrade events to.
 */
package com.beltavan.fuelmeter.interfaces;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseHelperListener {
	public void onCreate(SQLiteDatabase db);
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
