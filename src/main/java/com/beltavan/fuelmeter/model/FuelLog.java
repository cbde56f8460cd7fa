/*
 * Holds one refuelling for a vehicle: unit price, fuel type, amount, odometer reading, location
 * and the time it was added. FuelLogsDataAdapter reads the fields directly to build its insert.
 */
package com.beltavan.fuelmeter.model;

import java.util.Date;

public class FuelLog extends DataModel {
	
	protected long flVid;
	protected int flSid;	
	/**
	 * Price per unit of fuel, since getTotalCost multiplies it by flFuel.
	 */
	protected float flCost;
	protected String flType;
	protected float flFuel;
	protected int flOdometer;
	protected String flLocation;
	protected String flAdded;
	
	public FuelLog(long vId, int sId, float gasPrice, String gasType,
			float gasAmount, int odometer, String location, String when) {
		
		this.flVid = vId;
		this.flSid = sId;
		this.flCost = gasPrice;
		this.flFuel = gasAmount;
		this.flType = gasType;
		this.flOdometer = odometer;
		this.flLocation = location;
		this.flAdded = when;
	}
	
	/**
	 * Stamps the log with the current time formatted by DataAdapter.FormatDateTime, which the
	 * getLast queries sort on.
	 */
	public FuelLog(long vId, int sId, float price, String type,
			float amount, int odo, String location) {
		this(vId, sId, price, type, amount, odo, location,
			DataAdapter.FormatDateTime.format(new Date())
		);
	}
	
	public float getCost() {
		return this.flCost;
	}
	
	public float getFuel() {
		return this.flFuel;
	}
	
	public String getType() {
		return this.flType;
	}	
	
	public int getOdometer() {
		return this.flOdometer;
	}
	
	public String getLocation() {
		return this.flLocation;
	}
	
	public String getAdded() {
		return this.flAdded;
	}
}
