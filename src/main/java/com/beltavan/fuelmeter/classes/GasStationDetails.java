/*
 * Fetches full details for one station by id from the gas-price service's development endpoint and
 * holds them as a read-only object. getStationDetails downloads the response, reads its "details"
 * object, and passes each field as a string to the private constructor. The constructor parses
 * numbers leniently. Only the station name has a getter.
 */
package com.beltavan.fuelmeter.classes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GasStationDetails {
	public static String devApiKey = "YOUR_MYGASFEED_DEV_API_KEY";
	public static String proApiKey = "";
	private int sId;
	private String sAddress;
	private String sCity;
	private String sRegion;
	private String sCountry;
	private String sStationName;
	private String sRegDate;
	private String sMidDate;
	private String sPreDate;
	/**
	 * Unlike GasStation, the coordinates and prices start as null, so a value that cannot be
	 * parsed stays null rather than becoming zero.
	 */
	private Double sLat = null;
	private Double sLng = null;
	private Double sRegPrice = null;
	private Double sMidPrice = null;
	private Double sPrePrice = null;
	private boolean sDiesel = false;
	
	public static GasStationDetails getStationDetails(int id) { 
		GasStationDetails station = null;
		try {
			// Builds the path with devApiKey, not proApiKey. For example, id 42 gives
			// stations/details/42/<key>.json on the dev host.
			String path = "stations/details/"+String.valueOf(id)+"/"+ devApiKey+".json";
			URL u = new URL("http://devapi.mygasfeed.com/"+path);
			BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1000];
            int bytesRead;
            while( (bytesRead = br.read(buffer)) >= 0 )
            {
                 sb.append(new String(buffer, 0, bytesRead));
            }
            br.close();
 
            // A missing key in "details" makes getString throw JSONException. No object is built
            // in that case, so the method returns null instead of a partial result.
            JSONObject json = new JSONObject(sb.toString());
            JSONObject jsonDetails = json.getJSONObject("details");
            String jAddress = jsonDetails.getString("address");
            String jId = jsonDetails.getString("id");
            String jCity = jsonDetails.getString("city");
            String jRegion = jsonDetails.getString("region");
            String jCountry = jsonDetails.getString("country");
            String jLat = jsonDetails.getString("lat");
            String jLng = jsonDetails.getString("lng");
            String jStationName = jsonDetails.getString("station_name");
            String jRegPrice = jsonDetails.getString("reg_price");
            String jRegDate = jsonDetails.getString("reg_date");
            String jMidPrice = jsonDetails.getString("mid_price");
            String jMidDate = jsonDetails.getString("mid_date");
            String jPrePrice = jsonDetails.getString("pre_price");
            String jPreDate = jsonDetails.getString("pre_date");
            String jDiesel = jsonDetails.getString("diesel");
			station = new GasStationDetails(jAddress,jId,jCity,jRegion,jCountry,jLat,jLng,jStationName,jRegPrice,jRegDate,jMidPrice,jMidDate,jPrePrice,jPreDate,jDiesel);		
        } catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return station;
	}
	
	private GasStationDetails(String address, String id, String city, String region, String country, String lat, 
			String lng, String station_name, String reg_price, String reg_date, String mid_price, String mid_date, String pre_price, String pre_date, String diesel) {
		// Each price has its own guard, so a bad mid_price leaves only sMidPrice null. If lat
		// parses but lng does not, sLat is set and sLng stays null.
		try { sId = Integer.parseInt(id); } catch (Exception e) {}
		try { sLat = Double.parseDouble(lat); sLng = Double.parseDouble(lng); } catch (Exception e) {}
		try { sRegPrice = Double.parseDouble(reg_price); } catch (Exception e) {}
		try { sMidPrice = Double.parseDouble(mid_price); } catch (Exception e) {}
		try { sPrePrice = Double.parseDouble(pre_price); } catch (Exception e) {}
		// parseBoolean gives true only for the text "true" in any case; anything else, including
		// null, gives false.
		try { sDiesel = Boolean.parseBoolean(diesel); } catch (Exception e) {}
		sAddress = address;
		sCity = city;
		sRegion = region;
		sCountry = country;
		sStationName = station_name;
		sRegDate = reg_date;
		sMidDate = mid_date;
		sPreDate = pre_date;
	}

	public String getStationName() {
		return sStationName;
	}
}
