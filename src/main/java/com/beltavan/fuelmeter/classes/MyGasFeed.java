/*
 * Holds the gas-price service's fuel-type codes in two forms. One is an ordered array of
 * label/code pairs, returned as is by getFuelTypes; the other is an unmodifiable map from code to
 * label.
 */
package com.beltavan.fuelmeter.classes;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class MyGasFeed {
	/**
	 * Multiply meters by this to get miles; for example, 1000 m is about 0.621 mi.
	 */
	public final static double M_MILES = 0.000621371;	/* Miles per meter */
	protected static KeyValuePair[] mgfFuelTypes =
    {
        new KeyValuePair("Regular", "reg"),
        new KeyValuePair("Mid-Grade", "mid"),
        new KeyValuePair("Premium", "pre"),
        new KeyValuePair("Diesel", "diesel"),
        new KeyValuePair("E85", "e85"),
    };
	protected static Map<String,String> mgfFuelType;
	static {
		Map<String,String> temp = new HashMap<String,String>();
		temp.put("reg", "Regular");
		temp.put("mid", "Mid-Grade");
		temp.put("pre", "Premium");
		temp.put("diesel", "Diesel");
		temp.put("e85", "E85");
		mgfFuelType = Collections.unmodifiableMap(temp);
	}
	
	public static KeyValuePair[] getFuelTypes()
	{
	  return mgfFuelTypes;
	}
   	/**
   	 * The index comes from the map's key-set iteration order, not from mgfFuelTypes. Unknown or
   	 * null keys give -1.
   	 */
   	public static int getFuelTypePosition(String key)
   	{
   		Set<String> keys = mgfFuelType.keySet();
   		String[] array = keys.toArray(new String[keys.size()]);
   	    for(int i = 0; i < array.length; i++)
   	        if(array[i].equals(key))
   	            return i;
   	    return -1;
   	}
}
