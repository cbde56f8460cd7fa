package com.beltavan.fuelmeter.fragments;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.beltavan.fuelmeter.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * DateTimeFragment extends <code>android.support.v4.app.Fragment</code> to provide a
 * basic UI element that has a text field, and related buttons to allow pickers to update
 * the field. 
 *
 * @see android.support.v4.app.Fragment
 * @see android.app.DatePickerDialog
 * @see android.app.TimePickerDialog 
 */
public class DateTimeFragment extends Fragment
{
    Button btnDateTime_ChangeDate;
    Button btnDateTime_ChangeTime;
    private EditText txtDateTime_DateTime;

    private DateFormat dfDateTimeFormatter = DateFormat.getDateTimeInstance();
    /**
     * Until a setter is called, the value is the moment the fragment was constructed.
     */
    private Calendar cDateTime = Calendar.getInstance();

    /**
     * Set the DateFormat for the text field.
     *
     * @param format
     *     DateFormat object to format the shown text
     */
    public void setDateTimeFormatter(DateFormat format)
    {
        dfDateTimeFormatter = format;
        // The refresh writes to the text field assigned in onCreateView, so this must be called
        // after the view exists.
        refreshDateTime();
    }

    /**
     * Controls the visibility of the button to update the time portion of the DateTime value.
     *
     * @param enabled
     *     If <code>true</code> then the button is shown. If <code>false</code> then
     *     the button is hidden.
     */
    public void setTimeChangeEnabled(boolean enabled)
    {
        // The buttons are assigned in onCreateView, so call this only after the view exists. GONE
        // also frees the button's space in the layout.
        if (enabled)
        {
            btnDateTime_ChangeTime.setVisibility(View.VISIBLE);
        }
        else
        {
            btnDateTime_ChangeTime.setVisibility(View.GONE);
        }
    }

    /**
     * Controls the visibility of the button to update the date portion of the DateTime value.
     *
     * @param enabled
     *     If <code>true</code>, then the date change button is shown.
     *     If <code>false</code>, then it is hidden.
     */
    public void setDateChangeEnabled(boolean enabled)
    {
        if (enabled)
        {
            btnDateTime_ChangeDate.setVisibility(View.VISIBLE);
        }
        else
        {
            btnDateTime_ChangeDate.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the selected DateTime value.
     *
     * The Date object returned by this method is a snapshot of the current value, and
     * is not updated as the user enters new date and time information.
     *
     * @return Date containing current date and time information.
     */
    public Date getDateTime()
    {
        // A new Date is built each call, so changing the returned object does not touch cDateTime.
        return new Date(cDateTime.getTimeInMillis());
    }

    /**
     * Initializes the DateTime value to the selected Date value.
     *
     * @param date
     *    Date object to define the default value of the fragment.
     */
    public void setDateTime(Date date)
    {
        // The text field is not refreshed here. The new value shows at the next refresh, from
        // onCreateView, a formatter change or a picker.
        cDateTime.setTime(date);
    }

    /**
     * Initializes the DateTime value to the selected time in milliseconds.
     *
     * @param milliseconds
     *     Time value in milliseconds since January 1st 1970
     */
    public void setDateTime(long milliseconds)
    {
        cDateTime.setTimeInMillis(milliseconds);
    }

    /**
     * Instantiates the UI elements of the fragment onto the parent fragment.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     *
     * @return View containing the inflated layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_datetime, container, false);

        // Gets the references for the defined UI elements.
        txtDateTime_DateTime = (EditText) view.findViewById(R.id.txtDateTime_DateTime);
        // Without a key listener the field cannot be typed into, so the value changes only through
        // the buttons and setters.
        txtDateTime_DateTime.setKeyListener(null);
        btnDateTime_ChangeDate = (Button) view.findViewById(R.id.btnDateTime_ChangeDate);
        btnDateTime_ChangeTime = (Button) view.findViewById(R.id.btnDateTime_ChangeTime);
        refreshDateTime();

        btnDateTime_ChangeDate.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                // The picker opens on the stored date, not today's.
                int year = cDateTime.get(Calendar.YEAR);
                int monthOfYear = cDateTime.get(Calendar.MONTH);
                int dayOfMonth = cDateTime.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener callback = new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // This overload sets only year, month and day, so the hour and minute
                        // already stored survive a date change. monthOfYear is zero-based,
                        // matching Calendar.MONTH.
                        cDateTime.set(year, monthOfYear, dayOfMonth);
                        refreshDateTime();
                    }
                };

                // Creates new DatePickerDialog and uses current date as default
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callback, year, monthOfYear, dayOfMonth);
                datePickerDialog.show();
            }
        });

        btnDateTime_ChangeTime.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int hourOfDay = cDateTime.get(Calendar.HOUR_OF_DAY);
                int minute = cDateTime.get(Calendar.MINUTE);
                // The picker shows a 12-hour clock with AM/PM, but the callback still delivers
                // hourOfDay in the range 0-23.
                boolean is24HourView = false;

                TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Only the hour (0-23) and minute change. The date and the stored seconds
                        // stay as they were.
                        cDateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cDateTime.set(Calendar.MINUTE, minute);
                        refreshDateTime();
                    }
                };

                // Create a new instance of TimePickerDialog and show it
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), callback, hourOfDay, minute, is24HourView);
                timePickerDialog.show();
            }
        });

        return(view);
    }

    /**
     * Updates the visible value of the text field.
     */
    private void refreshDateTime()
    {
        txtDateTime_DateTime.setText(dfDateTimeFormatter.format(getDateTime()));
    }
}
