/*
 * Collects shared formatters, unit constants and small helpers used across the app. The
 * NumberFormat and DateFormat instances are created with the default locale at class load. The
 * static block at the end then sets fraction digits for several of them before any caller can use
 * them.
 */
package com.beltavan.fuelmeter.classes;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.NumberFormat;

public final class Provider {
	/* Often Used Numberformaters */
	public final static NumberFormat FormatAverage = NumberFormat.getInstance();
	public final static NumberFormat FormatCurrency = NumberFormat.getCurrencyInstance();
	public final static NumberFormat FormatCost  = NumberFormat.getCurrencyInstance();
	public final static NumberFormat FormatSpeed = NumberFormat.getIntegerInstance();
	public final static NumberFormat FormatVolume = NumberFormat.getInstance();
	public final static NumberFormat FormatDistance = NumberFormat.getInstance();
	public final static NumberFormat FormatOdometer = NumberFormat.getIntegerInstance();
	public final static DateFormat FormateDateTime = DateFormat.getDateTimeInstance();
	public final static DateFormat FormatDate = DateFormat.getDateInstance();
	public final static DateFormat FormatTime = DateFormat.getTimeInstance();
	public final static DateFormat FormatDuration = DateFormat.getTimeInstance();
	/* Constants */
	public final static String METRIC_DISTANCE_TYPE_METER = "m";
	public final static String METRIC_DISTANCE_TYPE_KILOMETER = "km";
	public final static String METRIC_DISTANCE_TYPE_MILE = "mi";
	public final static String METRIC_VOLUME_TYPE_LITER = "l";
	public final static String METRIC_VOLUME_TYPE_GALLON = "gal";

	public final static double M_MILES = 0.000621371;	/* Miles per meter */

	/* Converts a meter distance to a degree distance */
	public static double convertMeterToDegrees(double meters) {
		// Earth's Equatorial radius in meters
		double radiusEarth = 6378137.0;
		// This product is half the circumference. Dividing by it and multiplying by 180 turns
		// meters into degrees of arc along the equator, so 111,319.5 m gives about 1.0 degree.
		double circumfraceEarth = radiusEarth * Math.PI;
		return (meters / circumfraceEarth) * 180.0;
	}
	/* One US gallon is 3.785411784 liters */
	public double convGallonToLiter(float gallons) {
		// The float is widened to double before multiplying; for example, 10 gallons gives about
		// 37.854 liters.
		return gallons * 3.785411784;
	}
	public boolean isDebug() {
		// Returns true every time; nothing is checked.
		return true;
	}

    public static void loadBannerAd(AdView adBannerAd) {
        //Request a new ad for our view
        AdRequest adRequest = new AdRequest.Builder().build();
        //Load the ad into the AdView widget
        adBannerAd.loadAd(adRequest);
    }

	/* System */
	public static Toast makeToast(Context context, CharSequence text, int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		// Centers the toast on screen. The caller still has to call show().
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
    static {
        // Static initializers run in textual order, so this block runs after the fields above are
        // created and can configure them.
        FormatAverage.setMinimumFractionDigits(1);

        // Cost always shows exactly three decimals, for example 1.5 renders as $1.500 in a US
        // locale.
        FormatCost.setMinimumFractionDigits(3);
        FormatCost.setMaximumFractionDigits(3);

        FormatVolume.setMinimumFractionDigits(3);
        FormatVolume.setMaximumFractionDigits(3);

        // Distance is fixed to one decimal, so 12.34 renders as 12.3.
        FormatDistance.setMinimumFractionDigits(1);
        FormatDistance.setMaximumFractionDigits(1);
    }
}
