package com.beltavan.fuelmeter.model;

/**
 * DataModel
 * Class used to represent a row of data from sqlite
 */
public class DataModel {	
	
	/**
	 * Row id. The adapters' insert methods set it to the value insert returns, which is -1 if the
	 * insert failed.
	 */
	protected long id;
	
	public static final String COLUMN_ID = "_id";
	
	public long getId()
	{
		return this.id;
	}
	
}
