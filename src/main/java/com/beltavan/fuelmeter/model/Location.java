/*
 * Holds a named place with its type code, coordinates and creation time. Every constructor stamps
 * lAdded with the current time through DataAdapter.FormatDateTime.
 */
package com.beltavan.fuelmeter.model;

import java.util.Date;

public class Location extends DataModel {
	
	protected String lName = "";
	protected String lType = "";
	protected String lAdded = "";
	protected double lLatitude = 0.0d;
	protected double lLongitude = 0.0d;
	
	/**
	 * Stamped with the current time. getNearestLocations fills in the name and coordinates.
	 */
	public Location() {
		super();
		this.lAdded = DataAdapter.FormatDateTime.format(new Date());
	}
	
	/**
	 * Copies latitude and longitude from the Android fix and stores the enum's short code in
	 * lType, e.g. STATION becomes "station".
	 */
	public Location(android.location.Location _location, String _name, LocationType _type) {
		super();
						
		this.lName = _name;
		this.lType = _type.getValue();
		this.lLatitude = _location.getLatitude();
		this.lLongitude = _location.getLongitude();
		this.lAdded = DataAdapter.FormatDateTime.format(new Date());
	}
	
	/**
	 * Creates a place with only a name: the type stays empty and the coordinates stay 0.0.
	 */
	public Location(String _name) {
		this.lName = _name;
		this.lAdded = DataAdapter.FormatDateTime.format(new Date());
	}	
	
	public String getName() {
		return this.lName;
	}
	
	public double getLatitude() {
		return this.lLatitude;
	}
	
	public double getLongitude() {
		return this.lLongitude;
	}
	
	/**
	 * Joins latitude and longitude with a comma, e.g. 51.5 and -0.12 give "51.5,-0.12".
	 */
	public String getLatLng() {
		StringBuilder sb = new StringBuilder();
    	sb.append(String.valueOf(this.lLatitude)).append(",")
    	  .append(String.valueOf(this.lLongitude));
    	return sb.toString();
	}	
	
	@Override
	public String toString() {
		return lName;
	}
	
	/**
	 * Each constant pairs a label, which toString shows, with the value kept in the lType column.
	 */
	public enum LocationType {
		STORE("Store", "store"),
		REPAIR("Mechanic", "repair"),
		STATION("Gas Station", "station");
		
		private String kLabel = "";
		private String kValue = "";		
		private LocationType(String _label, String _value) {
			this.kLabel = _label;
			this.kValue = _value;
		}			
		public String getValue() {
			return this.kValue;
		}
		
		@Override
		public String toString() {
			return this.kLabel;
		}
	}	
	
}
