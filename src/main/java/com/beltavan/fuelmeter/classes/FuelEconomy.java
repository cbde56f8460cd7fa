/*
 * Fetches shared fuel-economy statistics for one vehicle as XML over the network and turns them
 * into rows for display. getVehicleDetails downloads the XML and flattens the root element's
 * direct children into a name-to-text map. getArrayList keeps only the six keys registered in the
 * static block and wraps each one as a map with label, about and value entries. getField returns
 * the label and description for a single key. The field table is filled once at class load, before
 * any method can run.
 */
package com.beltavan.fuelmeter.classes;

import android.util.Pair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FuelEconomy {
	private static Map<String,String> feDataLabel;
	private static Hashtable<String,Pair<String,String>> feDataFields;
	
	static {
		feDataLabel = new HashMap<String,String>();
		feDataFields = new Hashtable<String,Pair<String,String>>();
		addField("avgMpg", "Average MPG", "Harmonic mean of average MPG shared by other users");
		addField("cityPercent", "City Percent", "Average % city miles.");
		addField("highwayPercent", "Highway Percent", "Average % highway miles.");
		addField("maxMpg", "Maximum MPG", "Maximum user average MPG.");
		addField("minMpg", "Minimum MPG", "Minimum user average MPG.");
		addField("recordCount", "Record Count", "Number of records for this vehicle.");		
	}
	
	/**
	 * Stores the label and description as a Pair under the key; adding the same key again replaces
	 * the earlier entry.
	 */
	private static void addField(String key, String label, String desc) {
		feDataFields.put(key,new Pair<String,String>(label,desc));
	}
	
	/**
	 * Returns null for any key not registered in the static block, for example "year".
	 */
	public static Pair<String,String> getField(String key) {
		return feDataFields.containsKey(key)?feDataFields.get(key):null;
	}
	
	/**
	 * Performs the network fetch itself, so the calling thread waits until the download finishes
	 * or fails.
	 */
	public static ArrayList<Map<String,String>> getArrayList(String detail) {
		return getArrayList(getVehicleDetails(detail));
	}
	
	public static ArrayList<Map<String,String>> getArrayList(Map<String,String> data) {
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		// Rows come out in HashMap iteration order, not registration order. Keys with no entry in
		// the table are dropped, including the "#text" keys that whitespace between elements
		// produces.
		for (Map.Entry<String,String> item : data.entrySet()) {
			if (feDataFields.containsKey(item.getKey())) {
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("label", feDataFields.get(item.getKey()).first);
				temp.put("about", feDataFields.get(item.getKey()).second);
				temp.put("value", item.getValue());
				list.add(temp);
			}
		}
		return list;
	}
	public static Map<String,String> getVehicleDetails(String detail) {
		Map<String,String> list = new HashMap<String,String>();
		try {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // Refuse DTDs so remote documents cannot pull in external entities
		    try {
		    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    } catch (ParserConfigurationException e) {
		    	// Feature not supported by this parser
		    }
		    dbf.setExpandEntityReferences(false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    // detail is appended to the path as given, so it must already be a valid URL path
		    // segment.
		    Document doc = db.parse("http://www.fueleconomy.gov/ws/rest/ympg/shared/ympgVehicle/"+detail);
		    // Only direct children of the root are read, and getTextContent flattens any nested
		    // text. Text nodes between elements share the key "#text", so a later one overwrites
		    // an earlier one.
		    NodeList nodes = doc.getFirstChild().getChildNodes();
		    for(int x=0; x<nodes.getLength(); x++){
		    	Node node = nodes.item(x);
		    	String key = node.getNodeName();
		    	String val = node.getTextContent();
				list.put(key, val);
		    }	    
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
}
