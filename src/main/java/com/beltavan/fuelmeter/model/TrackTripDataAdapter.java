/*
 * Passes the database helper to DataAdapter and sets no table or columns.
 */
package com.beltavan.fuelmeter.model;

import com.beltavan.fuelmeter.helper.DatabaseHelper;

public class TrackTripDataAdapter extends DataAdapter {

	public TrackTripDataAdapter(DatabaseHelper dbh) {
		super(dbh);
	}
}
