package com.beltavan.fuelmeter.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.beltavan.fuelmeter.R;
import com.beltavan.fuelmeter.interfaces.IDialogListener;

import java.util.Date;

/**
 * This class extends <code>android.support.v4.app.DialogFragment</code> to add a specialized
 * dialog with two main inputs to determine a date and a time of day.
 *
 * @see         com.beltavan.fuelmeter.interfaces.IDialogListener
 * @see         android.support.v4.app.DialogFragment
 */
public class DateTimeDialogFragment extends DialogFragment
{
    private String dMessage;
    /**
     * Captions are read only when the dialog is built, so the setters must be called before it is
     * shown. These defaults apply otherwise.
     */
    private String pButton = "OK";
    private String nButton = "Cancel";
    IDialogListener dListener;
    private Date dDateTime;
    private DatePicker dpDatePicker;
    private TimePicker tpTimePicker;

    /**
     * Controls the dialog message caption.
     *
     * @param message   
     *     String containing the caption to set.
     */
    public void setDialogMessage(String message)
    {
        dMessage = message;
    }

    /**
     * Controls the positive button caption.
     *
     * @param text
     *     String containing the caption to set.
     */
    public void setPositiveButton(String text)
    {
        pButton = text;
    }

    /**
     * Controls the negative button caption.
     *
     * @param text
     *     String containing the caption to set.
     */
    public void setNegativeButton(String text)
    {
        nButton = text;
    }

    /**
     * Sets the Date used to initialize the dialog's date and time pickers.
     *
     * @param date
     *     Default Date value that is used to initialize the date and time pickers.
     */
    public void setDateTime(Date date)
    {
        dDateTime = date;
    }

    /**
     * Returns a Date built from the current values of the date and time pickers.
     *
     * @return
     *     Date containing the date and time of day information
     */
    @SuppressWarnings("deprecation")
    public Date getDateTime()
    {
        // Gets the date information from DatePicker
        int year = dpDatePicker.getYear();
        // DatePicker months are zero-based like the Date constructor's, so March arrives as 2 and
        // is passed through unchanged.
        int month = dpDatePicker.getMonth();
        int day = dpDatePicker.getDayOfMonth();
        
        // Gets the time information from TimePicker
        int hour = tpTimePicker.getCurrentHour();
        int minute = tpTimePicker.getCurrentMinute();
        // Seconds are always 0, so a Date set with 10:15:42 comes back as 10:15:00.
        int second = 0;
        
        // Creates a new Date object using the information from the pickers.
        // The deprecated Date constructor counts years from 1900.
        return new Date(year - 1900,month,day,hour,minute,second);
    }

    /**
     * Builds the dialog holding the date and time pickers and its action buttons.
     *
     * @see android.widget.DatePicker
     * @see android.widget.TimePicker
     */
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(dMessage);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_datetime_pickers, null);
        builder.setView(view);

        // Initializes the dialog's date and time using the provided objects
        dpDatePicker = (DatePicker) view.findViewById(R.id.dpDatePicker);
        // These fields back getDateTime, which cannot be called before onCreateDialog has assigned
        // them.
        tpTimePicker = (TimePicker) view.findViewById(R.id.tpTimePicker);
        
        // Date.getYear() counts years from 1900
        dpDatePicker.updateDate(dDateTime.getYear() + 1900, dDateTime.getMonth(), dDateTime.getDate());
        // Only hours and minutes are copied from dDateTime, so its seconds and milliseconds never
        // reach the pickers. dDateTime must be set through setDateTime before the dialog is
        // created, because the pickers are filled from it here.
        tpTimePicker.setCurrentHour(dDateTime.getHours());
        tpTimePicker.setCurrentMinute(dDateTime.getMinutes());
                
        // Add action buttons
        builder.setPositiveButton(pButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // dListener is assigned in onAttach, which runs before onCreateDialog. The host
                // receives this fragment and can read the chosen value through getDateTime.
                dListener.onDialogPositiveClick(DateTimeDialogFragment.this);
            }
        });

        builder.setNegativeButton(nButton, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dListener.onDialogNegativeClick(DateTimeDialogFragment.this);
            }
        });
        
        return builder.create();
    }

    /**
     * Defines the activity to receive the Date and Time dialog's result.
     *
     * @param activity
     *     The activity that handles the results of this dialog.
     *
     * @see com.beltavan.fuelmeter.interfaces.IDialogListener
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        
        // Verify that the host activity implements the callback interface.
        try
        {
            // Instantiate the IDialogListener so we can send events to the host.
            dListener = (IDialogListener) activity;
        }
        catch (ClassCastException e)
        {
            // The activity doesn't implement the interface, throw exception.
            throw new ClassCastException(activity.toString() + " must implement IDialogListener");
        }
    }
}
