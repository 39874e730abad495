/*
 * Reads a cached position once, when the tracker is built, and keeps it for the two coordinate
 * getters. canGetLocation becomes true as soon as either provider is enabled, even if neither has
 * a cached fix. When it is false, callers can use showSettingsAlert to send the user to the
 * system's location settings.
 */
package com.ixtevan.reyansalestrack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

// Reads the phone's last known position from the GPS, else from the network provider.
public class GPSTracker1 {

    /**
     * Needed only by showSettingsAlert, both to build the dialog and to start the settings screen.
     */
    private final Activity activity;
    private boolean canGetLocation;
    private Location location;

    public GPSTracker1(Context context, Activity activity) {
        this.activity = activity;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                // Keeps the first non-null fix in provider order. An enabled GPS provider with no
                // cached fix falls through to the network provider, and a GPS fix means the
                // network provider is never read.
                if (location == null) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no fix from either provider this returns 0 instead of failing, so callers cannot
        // tell a missing fix from a real zero.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    // location is off: offer the system's location settings
    public void showSettingsAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("GPS is off")
                .setMessage("Location is not enabled. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
