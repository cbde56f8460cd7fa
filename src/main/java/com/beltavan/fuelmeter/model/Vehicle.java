/*
 * Holds one vehicle's label, year, make, model, option, detail and creation time, all as strings.
 * The fields are protected so the adapters in the same package can read and fill them directly.
 * The no-argument constructor leaves every field null for that filling, while the other
 * constructor stamps vAdded with the current time.
 */
package com.beltavan.fuelmeter.model;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Vehicle extends DataModel {
    /* fields */
    protected String vLabel;
    protected String vYear;
    protected String vMake;
    protected String vModel;
    protected String vOption;
    protected String vDetail;
    protected String vAdded;

    /* getters */
    public String getLabel() {
        return vLabel;
    }
    public String getYear() {
        return vYear;
    }
    public String getMake() {
        return vMake;
    }
    public String getModel() {
        return vModel;
    }
    public String getOption() {
        return vOption;
    }
    public String getDetail() {
        return vDetail;
    }
    public String getAdded() {
        return vAdded;
    }

    /* methods */
    public boolean isManual() {
        // Parses vDetail as an int, so "0" or "-1" counts as manual and "2" does not; a null or
        // non-numeric vDetail throws NumberFormatException.
        return Integer.valueOf(vDetail) <= 0;
    }
    public String getVehicle() {
        // Joins with single spaces, so year "2015", make "A" and model "B" give "2015 A B".
        return TextUtils.join(" ", new String[]{getYear(), getMake(), getModel()});
    }
    @Override
    public String toString() {
        return vLabel;
    }

    /* constructors */
    public Vehicle() {}
    public Vehicle(
        String label,
        String year,
        String make,
        String model,
        String option,
        String detail)
    {
        // Formats the current moment in local time with millisecond precision, in a year-first
        // pattern that sorts in time order as plain text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        vAdded  = sdf.format(new Date());
        vLabel  = label;
        vYear   = year;
        vMake   = make;
        vModel  = model;
        vOption = option;
        vDetail = detail;
    }
}
