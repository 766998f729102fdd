/*
 * Reads the device position when constructed. It picks a location provider that is both switched
 * on and allowed by the granted permissions, and copies that provider's last known fix into
 * latitude and longitude at once. It then asks for one more fix, which arrives later on the main
 * thread through onLocationChanged. Callers read canGetLocation, getLatitude and getLongitude
 * afterwards; until a fix arrives both coordinates stay 0. showSettingsAlert is a separate path
 * that sends the user to the system location settings.
 */
package com.syrilin.caloriecontrol.classes;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrilin.caloriecontrol.R;

/**
 * The device position from the GPS provider, else the network provider: the last known fix at
 * once, and one fresh fix asked for when the location permission is held.
 */
public class GPSTracker implements LocationListener {

    private final FragmentActivity act;
    /**
     * Turns true as soon as GPS or network is on, even when no permission is held and no fix is
     * ever read.
     */
    private boolean canGetLocation = false;
    /**
     * Stays 0, like longitude, until a fix arrives; both can change again when the single update
     * comes in.
     */
    private double latitude = 0;
    private double longitude = 0;

    public GPSTracker(FragmentActivity act) {
        this.act = act;
        // The lookup runs right away, so building a new instance is how the cached fix gets read
        // again.
        getLocation();
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private void getLocation() {
        LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither provider on, canGetLocation stays false and both coordinates stay 0.
        if (!isGPSEnabled && !isNetworkEnabled)
            return;
        canGetLocation = true;

        boolean fine = ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse)
            return;

        // GPS is chosen only when it is on and fine permission is held. For example, GPS on,
        // network off and only coarse permission granted gives the network provider, which the
        // next check finds off, so nothing is read.
        String provider = isGPSEnabled && fine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!locationManager.isProviderEnabled(provider))
            return;
        Location location = locationManager.getLastKnownLocation(provider);
        // When GPS has no cached fix, the network provider's cached one is used if that provider
        // is on; the fresh request below still goes to the chosen provider.
        if (location == null && provider.equals(LocationManager.GPS_PROVIDER) && isNetworkEnabled)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null)
            onLocationChanged(location);
        // The single update is delivered on the main looper to onLocationChanged and overwrites
        // the cached fix; nothing here waits for it.
        locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings when no provider is on.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(act)
                .setTitle(act.getString(R.string.SelectLocationLabel))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        act.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called both directly with a cached fix and by the system for the requested update.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d("GPSTracker", latitude + "," + longitude);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
