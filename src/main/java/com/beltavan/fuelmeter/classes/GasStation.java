/*
 * Asks a remote gas-price service for stations within a radius of a coordinate and turns each JSON
 * record into a read-only GasStation. getStations builds the request path from its arguments and
 * proApiKey, reads the whole response into a string, and then walks the "stations" array. The
 * private constructor parses the numeric fields leniently and leaves the defaults in place when a
 * value will not parse. getDetails makes a second fetch through GasStationDetails using the parsed
 * id.
 */
package com.beltavan.fuelmeter.classes;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GasStation {
	public static String devApiKey = "YOUR_MYGASFEED_DEV_API_KEY";
	public static String proApiKey = "YOUR_MYGASFEED_API_KEY";

	private Integer sId;
	private String sAddress;
	private String sCity;
	private String sCountry;
	private String sRegion;
	private String sZip;
	private String sStation;
	/**
	 * Price and coordinates start at 0.0, so the primitive getters return zero when the feed value
	 * cannot be parsed.
	 */
	private Double sPrice = 0.0;
	private Double sLat = 0.0;
	private Double sLng = 0.0;
	private String sDistance;
	private String sDate;
	private Boolean sDiesel;

	public static List<GasStation> getStations(double latitude, double longitude, long distance, String type, String sort) {
		List<GasStation> stations = new ArrayList<GasStation>();
		try {
			// Segments are joined as lat/lng/distance/type/sort/key, for example
			// 40.0/-75.0/5/reg/price/KEY. String.valueOf on a double always includes a decimal
			// part, as in 40.0.
			String params = TextUtils.join("/", new String[] { String.valueOf(latitude), String.valueOf(longitude), String.valueOf(distance), type, sort, proApiKey});
			String path = "stations/radius/"+params+".json";
			URL u = new URL("http://api.mygasfeed.com/"+path);
			// The reader uses the platform default charset. The loop reads chunks of up to 1000
			// chars until read returns -1 at the end of the stream.
			BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()));
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[1000];
            int bytesRead;
            while( (bytesRead = br.read(buffer)) >= 0 )
            {
                 sb.append(new String(buffer, 0, bytesRead));
            }
            br.close();
 
            // A missing key in any station makes getString throw, which ends the loop. Stations
            // parsed before the bad record are still returned.
            JSONObject json = new JSONObject(sb.toString());
            JSONArray jsonStations = json.getJSONArray("stations");
            for (int x=0; x<jsonStations.length(); x++) {
                JSONObject jsonStation = jsonStations.getJSONObject(x);
                String jCountry = jsonStation.getString("country");
                String jZip = jsonStation.getString("zip");
                String jPrice = jsonStation.getString("reg_price");
                String jDate = jsonStation.getString("reg_date");
                String jAddress = jsonStation.getString("address");
                String jDiesel = jsonStation.getString("diesel_price");
                String jId = jsonStation.getString("id");
                String jLat = jsonStation.getString("lat");
                String jLng = jsonStation.getString("lng");
                String jStation = jsonStation.getString("station");
                String jRegion = jsonStation.getString("region");
                String jCity = jsonStation.getString("city");
                String jDistance = jsonStation.getString("distance");
                // Every argument is a String, so the compiler cannot catch a swap; the order must
                // match the constructor's parameter list exactly.
                stations.add(new GasStation(jCountry,jZip,jPrice,jDate,jAddress,jDiesel,jId,jLat,jLng,jStation,jRegion,jCity,jDistance));
            }		
        } catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stations;
	}

	/**
	 * Each parse has its own guard, so one bad value leaves only that field at its default. lat
	 * and lng share a guard: if lat parses but lng fails, sLat keeps its value and sLng stays 0.0.
	 * Boolean.parseBoolean gives true only for the text "true" in any case, so a price string such
	 * as "3.10" yields false.
	 */
	private GasStation(String country, String zip, String price, String date, String address, String diesel, String id, String lat, String lng, String station, String region, String city, String distance) {
		try { sId = Integer.parseInt(id); } catch (Exception e) {}
		try { sPrice = Double.parseDouble(price); } catch (Exception e) {}
		try { sLat = Double.parseDouble(lat); sLng = Double.parseDouble(lng); } catch (Exception e) {}
		try { sDiesel = Boolean.parseBoolean(diesel); } catch (Exception e) {}
		sAddress = address;
		sCountry = country;
		sZip = zip;
		sStation = station;
		sRegion = region;
		sCity = city;
		sDistance = distance;
		sDate = date;
	}
	
	/**
	 * Each call makes a new blocking network request, and the result is null if the fetch or the
	 * parse fails.
	 */
	public GasStationDetails getDetails() {
		return GasStationDetails.getStationDetails(sId);
	}

	public int getId() {
		return sId;
	}

	public double getLatitude() {
		return sLat;
	}

	public double getLongitude() {
		return sLng;
	}

	public String getAddress() {
		return sAddress;
	}

	public String getStation() {
		return sStation;
	}

	public double getPrice() {
		return sPrice;
	}

	public String getDistance() {
		return sDistance;
	}
	
	public String getDate() {
		return sDate;
	}
}
