/*
 * Holds one trip record for a vehicle with its cost, fuel, trip value, name and time added. The
 * shorter constructor stamps the current time through DataAdapter.FormatDateTime.
 */
package com.beltavan.fuelmeter.model;

import java.util.Date;

public class TripLog extends DataModel {
	
	protected long tlVid;
	protected float tlCost;
	protected float tlFuel;
	protected float tlTrip;
	protected String tlName;
	protected String tlAdded;
	
	public TripLog(long vId, float cost, float fuel, float trip, String name, String when) {
		this.tlVid = vId;
		this.tlName = name;
		this.tlCost = cost;
		this.tlFuel = fuel;
		this.tlTrip = trip;
		this.tlAdded = when;
	}
	
	public TripLog(long vId, float cost, float fuel, float trip, String name) {		
		this(vId, cost, fuel, trip, name, DataAdapter.FormatDateTime.format(new Date()));
	}
	
}
