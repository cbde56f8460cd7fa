package com.beltavan.fuelmeter.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beltavan.fuelmeter.R;
import com.beltavan.fuelmeter.classes.Provider;
import com.beltavan.fuelmeter.helper.DatabaseHelper;
import com.beltavan.fuelmeter.model.Location;
import com.beltavan.fuelmeter.model.LocationsDataAdapter;

import java.util.ArrayList;

/**
 * This Fragment provides simplified string location retrieval using a single
 * update from the device's GPS provider.
 */
public class LocationFragment extends Fragment implements LocationListener
{
    EditText txtLocation_LocationName;
    Button btnLocation_GetLocation;

    DatabaseHelper dbh;
    LocationsDataAdapter lda;
    ArrayList<Location> nearbyLocations;
    ArrayList<String> locationNames;
    /**
     * STATION is used unless setLocationType is called.
     */
    Location.LocationType locationContext = Location.LocationType.STATION;
    /**
     * getLocation returns this default Location until the user picks or saves one.
     */
    Location currentLocation = new Location();
    /**
     * Dismissing a location dialog with the back key or outside it gives the button back too.
     */
    DialogInterface.OnCancelListener resetOnCancel = new DialogInterface.OnCancelListener()
    {
        @Override
        public void onCancel(DialogInterface dialog)
        {
            setButtonStatus("Get Location", true);
        }
    };

    /**
     * Defines the type of locations that can be used to define results.
     *
     * @param type
     *     The type of {@link Location} to be used.
     *
     * @see com.beltavan.fuelmeter.model.Location
     */
    public void setLocationType(Location.LocationType type)
    {
        locationContext = type;
    }

    /**
     * Returns the current Location the user has selected or retrieved.
     *
     * @return
     *     Updated {@link Location} object, based on user selection.
     *
     * @see com.beltavan.fuelmeter.model.Location
     */
    public Location getLocation()
    {
        return currentLocation;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The database helper and adapter are created on attach, so they exist before any click
        // can trigger a fix.
        dbh = new DatabaseHelper(activity);
        lda = new LocationsDataAdapter(dbh);
    }

    /**
     * Inflates the content of the fragment_location layout on the pre-defined ViewGroup.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     *
     * @return View containing the inflated <code>fragment_location</code> layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_location, container, false);

        txtLocation_LocationName = (EditText) view.findViewById(R.id.txtLocation_LocationName);
        btnLocation_GetLocation = (Button) view.findViewById(R.id.btnLocation_GetLocation);
        txtLocation_LocationName.setKeyListener(null);

        btnLocation_GetLocation.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View clickedView)
            {
                // The button stays disabled while a fix is pending so that a second request cannot
                // start. Each dialog button re-enables it with the "Get Location" caption.
                setButtonStatus("Retrieving", false);
                Toast.makeText(getActivity(), getResources().getString(R.string.notify_location_wait), Toast.LENGTH_SHORT).show();
                LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                // A null looper delivers the callback on the calling thread's looper, here the UI
                // thread, so onLocationChanged can show dialogs. Only one GPS fix is requested,
                // and the listener is dropped after it, or in onDestroy if none came.
                lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, LocationFragment.this, null);
            }
        });

        return(view);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A fix still pending when the screen goes has nowhere to show its dialogs.
        ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Updates the current location after retrieving latitude and longitude values.
     *
     * This method searches the local database for {@link Location} objects near the
     * retrieved position that match the {@link com.beltavan.fuelmeter.model.Location.LocationType}
     * defined by {@link #setLocationType(Location.LocationType) setLocationType}.
     * The values returned by {@link LocationsDataAdapter#getNearestLocations} are then
     * loaded into the {@code nearbyLocations} local ArrayList.
     *
     * The method then calls the {@link LocationsDataAdapter#getNames} method to
     * load all the available {@link Location} names to the {@code locationNames} local ArrayList
     *
     * Once those lists have been populated, this method calls on the appropriate dialog
     * providing the user with options to select one of the nearby locations, or create a
     * new one. If no nearby locations are found, it skips the list, and passes directly to
     * the new location naming dialog.
     *
     * @see android.location.LocationListener
     * @see com.beltavan.fuelmeter.model.Location
     * @see com.beltavan.fuelmeter.model.Location.LocationType
     */
    @Override
    public void onLocationChanged(android.location.Location loc)
    {
        double latitude = loc.getLatitude();
        double longitude = loc.getLongitude();

        // used in degrees, roughly 50 meters around the device
        double radius = Provider.convertMeterToDegrees(50.0);

        // Both lists are filtered by locationContext, so setLocationType must be called before the
        // fix arrives to affect this search.
        nearbyLocations = lda.getNearestLocations(latitude, longitude, radius, locationContext);
        locationNames = lda.getNames(locationContext);

        // With nothing nearby, the list dialog is skipped and the user goes straight to naming a
        // new location.
        if(nearbyLocations.isEmpty())
        {
            dialogNameLocation(loc);
        }
        else
        {
            dialogListLocation(loc);
        }
    }

    /**
     * Required method override to comply with LocationListener interface.
     *
     * @param provider
     *    String containing the disabled location provider.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
        // Nothing to do
    }

    /**
     * Required method override to comply with LocationListener interface.
     *
     * @param provider
     *    String containing the enabled location provider.
     */
    @Override
    public void onProviderEnabled(String provider)
    {
        // Nothing to do
    }

    /**
     * Required method override to comply with LocationListener interface.
     *
     * @param provider
     *    String containing the provider who's status changed.
     *
     * @param status
     *    New status value of the provider.
     *    
     * @param extras
     *    Extras associated with the change.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // Nothing to do 
    }

    /**
     * Displays a dialog box with a list of nearby locations.
     *
     * If the user clicks on a listed item, then the listed {@link Location} becomes
     * the active {@link Location} for the {@link LocationFragment}.
     * 
     * If the user clicks on the negative button, then the pop-up dialog is canceled.
     *
     * If the user clicks on the neutral button, a new dialog is opened. If the
     * {@code locationNames} list is empty, {@link #dialogNameLocation(android.location.Location)}
     * is called. If the list has values in it, {@link #dialogLocationNames(android.location.Location)}
     * is called instead.
     *
     * @param loc
     *     Position provided by {@link #onLocationChanged(android.location.Location)}.
     */
    private void dialogListLocation(final android.location.Location loc)
    {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_location_nearby)
            .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, nearbyLocations), 
                    new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // which indexes the same list given to the adapter. An existing Location is
                    // reused and nothing is inserted.
                    currentLocation = nearbyLocations.get(which);
                    txtLocation_LocationName.setText(currentLocation.getName());
                    setButtonStatus("Get Location", true);
                }
            })
            .setNegativeButton(R.string.button_cancel_action, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    setButtonStatus("Get Location", true);
                    // Cancelling leaves currentLocation unchanged.
                    dialog.cancel();
                }
            })
            .setNeutralButton(R.string.button_new_action, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    // locationNames holds all names of the current type, not only nearby ones.
                    // When it is empty, there is nothing to pick and naming opens directly.
                    if(locationNames.isEmpty())
                    {
                        // There are no locations defined in the DB
                        dialogNameLocation(loc);
                    }
                    else
                    {
                        // if there are names, then open a dialog with the list of available locations
                        dialogLocationNames(loc);
                    }
                }
            }).setOnCancelListener(resetOnCancel).show();
    }

    /**
     * Displays a list of existing location names in the local database.
     *
     * If the user clicks on one of the items, then {@link #currentLocation} is updated with the
     * selected {@code locationNames} item, and it is written to the local database.
     *
     * If the user clicks on the negative button, then the pop-up is canceled.
     *
     * If the user clicks on the neutral button, {@link #dialogNameLocation(android.location.Location)}
     * is opened.
     *
     * @param loc
     *     Position from the retrieved GPS location
     */
    private void dialogLocationNames(final android.location.Location loc)
    {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_location_select)
        .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, locationNames),
                new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // One of the listed locations was selected
                currentLocation = new Location(loc, locationNames.get(which), locationContext);
                txtLocation_LocationName.setText(currentLocation.getName());
                // A new row is inserted at the current position even though the name already
                // exists. One name can therefore be stored at several positions of the same type.
                lda.insert(currentLocation);
                setButtonStatus("Get Location", true);
            }
        })
        .setNegativeButton(R.string.button_cancel_action, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // User cancelled the dialog
                setButtonStatus("Get Location", true);
                dialog.cancel();
            }
        })
        .setNeutralButton(R.string.button_new_action, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                //User choose to create a New location.
                dialogNameLocation(loc);
            }
        }).setOnCancelListener(resetOnCancel).show();
    }

    /**
     * Displays a dialog to provide a new name for the {@code currentLocation}.
     *
     * This method opens a simple dialog, where the user can enter a string. The string is
     * saved as the name of a new {@link Location} built from the retrieved position.
     *
     * When saved, the DB is updated with the object, and the {@link #currentLocation} is completed.
     *
     * @param loc
     *    Position from the retrieved GPS location
     */
    private void dialogNameLocation(final android.location.Location loc)
    {
        // A fresh input field is made for each dialog, and its text is read only when Save is
        // clicked.
        final EditText txtDialog_LocationName = new EditText(getActivity());

        new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_location_create)
                .setMessage("What is the name of the new location?")
                .setNegativeButton(R.string.button_cancel_action, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Cancel and close dialog
                        setButtonStatus("Get Location", true);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.button_save_action, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Use location and NewLocationName to create a new record in the DB
                        currentLocation = new Location(loc, txtDialog_LocationName.getText().toString(), locationContext);
                        txtLocation_LocationName.setText(currentLocation.getName());
                        // The entered name is not checked, so an empty entry still creates and
                        // inserts a Location.
                        lda.insert(currentLocation);
                        setButtonStatus("Get Location", true);
                    }

                })
                .setView(txtDialog_LocationName)
                .setOnCancelListener(resetOnCancel)
                .show();
    }

    /**
     * Updates the caption and enabled state of the location button.
     */
    public void setButtonStatus(String Caption, boolean Enabled)
    {
        // Caption strings are set directly, so the waiting and idle captions are plain text rather
        // than resources.
        btnLocation_GetLocation.setText(Caption);
        btnLocation_GetLocation.setEnabled(Enabled);
    }
}
