/*
 * Holds one expense row for a vehicle, with the amount kept as text and the type kept as a short
 * code from ExpenseType.
 */
package com.beltavan.fuelmeter.model;

import java.util.Date;

public class ExpenseLog extends DataModel {
	
	protected long elVid = 0;
	protected String elType = "";
	protected String elTitle = "";
	protected String elAmount = "";
	protected String elLocation = "";
	protected String elNote = "";
	protected String elAdded = "";
	
	public ExpenseLog(long vId, String title, String type, String amount,
			String location, String note, String when) {
		this.elVid = vId;
		this.elTitle = title;
		this.elType = type;
		this.elAmount = amount;
		this.elLocation = location;
		this.elNote = note;
		this.elAdded = when;
	}
	
	/**
	 * Stamps the entry with the current time, formatted by DataAdapter.FormatDateTime.
	 */
	public ExpenseLog(long vId, String title, String type, String amount,
			String location, String note) {
		this(vId, title, type, amount, location, note, DataAdapter.FormatDateTime.format(new Date()));
	}
	
	/**
	 * Maps a stored code to its label, e.g. "srv" gives "Service"; an unknown or null code returns
	 * null.
	 */
	public static String getFriendlyType(String _original)
	{
		for(ExpenseType type : ExpenseType.values()) {
			if (type.getValue().equals(_original)) {
				return type.toString();
			}
		}
		return null;
	}
	
	public String getFriendlyType() {
		return ExpenseLog.getFriendlyType(this.getType());
	}	
	
	/**
	 * Parses the stored text, so a value that isn't a number throws NumberFormatException.
	 */
	public float getAmount() {
		return Float.valueOf(this.elAmount);
	}
	
	public String getType() {
		return this.elType;
	}
	
	/**
	 * Each constant pairs a display label, which toString returns, with the short code stored in
	 * elType.
	 */
	public enum ExpenseType {
		REPAIR("Repair", "rep"),
		SERVICE("Service", "srv"),
		ADDITION("Addition", "add"),
		PURCHASE("Purchase", "pur");
		
		protected String kLabel;
		protected String kValue;
		
		private ExpenseType(String label, String value) {
			kLabel = label;
			kValue = value;
		}
		
		public String getLabel() {
			return this.kLabel;
		}
		
		public String getValue() {
			return this.kValue;
		}
		
		@Override
		public String toString() {
			return kLabel;
		}
	}
	   	
}
