/*
 * Wraps the fused location provider for a caller that implements LocationListener. On construction
 * it reads the last known fix, builds a LocationRequest whose priority follows the device's
 * location mode, and wraps that request in a settings request. checkLocationSettings then asks the
 * platform whether the settings satisfy the request: on success it starts updates, and when the
 * problem can be resolved it shows the system dialog from the given Activity. requestUpdates
 * registers the callback that start creates, so start has to run first; start also builds a
 * GoogleApiClient whose onConnected calls listener.onReady. release clears the context, the client
 * and the listener.
 */
package com.valridex.olivepos.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;

import java.security.AccessController;

public class GetLocationFusedApi extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener  {

    private String tag = "GetLocationFusedApi";
    private Context context;
    private LocationListener listener;
    private LocationCallback locationCallback;
    protected LocationRequest locationRequest;

    protected Location lastLocation;
    private FusedLocationProviderClient locationClient;
    protected LocationSettingsRequest settingsClient;
    protected GoogleApiClient apiClient;


    /**
     * Leaves context, listener and every location object null, so the methods that depend on them
     * cannot be used on an instance made this way.
     */
    public GetLocationFusedApi() {}

    /**
     * configureLocationRequest must run before buildSettingsRequest, which adds locationRequest to
     * its builder. The listener is taken only when the context itself implements LocationListener,
     * so any other Context receives no callbacks.
     */
    public GetLocationFusedApi(Context context) {

        this.context = context;
        if (context instanceof LocationListener) listener = (LocationListener) context;

        fetchLastLocation();
        configureLocationRequest();
        buildSettingsRequest();
    }


    /**
     * The last fix arrives asynchronously through the success listener, so getLocation can still
     * return null right after construction. A null fix from the provider leaves lastLocation
     * unchanged.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation()
    {
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationClient.getLastLocation().addOnSuccessListener(loc -> setLocation(loc));
    }

    /**
     * getResult(ApiException.class) rethrows a failed check as an ApiException. Success therefore
     * goes straight to requestUpdates, while failures are sorted by status code, and any code
     * other than the two handled ones does nothing.
     */
    private void onLocationSettingsResult(Activity activity, Task<LocationSettingsResponse> task)
    {

        try {
            LocationSettingsResponse response = task.getResult(ApiException.class);

            Log.i(tag, String.valueOf(response));
            Log.i(tag, "All location settings are satisfied.");
                        requestUpdates();
        } catch (ApiException ex) {
            switch (ex.getStatusCode()) {
                // When the user can fix the settings, the system dialog is launched from the
                // activity with request code 1. Updates are not started on this path, and a send
                // failure or a failed cast is dropped.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Cast to a resolvable exception.
                        ResolvableApiException resolvable = (ResolvableApiException) ex;
                        // Show the dialog by calling startResolutionForResult().

                        resolvable.startResolutionForResult(activity, 1);
                    } catch (IntentSender.SendIntentException e) {
                        // Ignore the error.
                    } catch (ClassCastException e) {
                        // Ignore the error.
                    }
                    break;

                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    Toast.makeText(context, "Location settings are inadequate, and cannot be fixed here.\n make sure device isn't in airplane mode", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void setLocation(Location loc) {
        if (loc != null) lastLocation = loc;
    }

    /**
     * The client is built here but not connected, so onConnected, and with it listener.onReady,
     * runs only after apiClient is connected elsewhere.
     */
    protected synchronized void buildApiClient() {
        Log.i(tag, "Building GoogleApiClient");
        if (AccessController.getContext() != null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}

    @Override
    public void onConnected(Bundle bundle) {
        Log.i(tag, "Connected to GoogleApiClient");
        if (listener != null) listener.onReady();
    }

    /**
     * Returning null means the service cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    protected void buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsClient = builder.build();
    }

    /**
     * Does nothing once release has cleared the context. The settings client comes from the
     * activity passed in, which also hosts any resolution dialog.
     */
    public void checkLocationSettings(Activity activity) {
        if (context != null) {
            LocationServices.getSettingsClient(activity).checkLocationSettings(settingsClient)
                    .addOnCompleteListener(task -> onLocationSettingsResult(activity, task));
        }
    }

    /**
     * The callback checks listener on each delivery, so results that arrive after release are
     * dropped instead of reaching a cleared listener.
     */
    public void start() {

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (listener != null) listener.onLocationChanged(locationResult);
            }
        };

        buildApiClient();
    }

    /**
     * locationClient and locationCallback stay set here, so updates requested earlier keep
     * arriving until removeUpdates runs. While listener is null those updates are ignored.
     */
    public void release() {
        context = null;
        apiClient = null;
        listener = null;
    }

    @SuppressLint("MissingPermission")
    public void requestUpdates() {
        locationClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    /**
     * Removes the callback object currently held. If start has replaced it since requestUpdates,
     * the earlier registration is not the one removed.
     */
    public void removeUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Asks for a 10 s interval and accepts fixes as often as every 5 s. High-accuracy or off mode
     * gives high accuracy, battery saving gives balanced, and sensors only gives low power.
     * getLocationMode returns 0 when the setting is missing, and 0 is LOCATION_MODE_OFF, so that
     * case also gets high accuracy. Each branch test reads the setting again.
     */
    protected void configureLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);

        if (getLocationMode(context) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                || getLocationMode(context) == Settings.Secure.LOCATION_MODE_OFF) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else if (getLocationMode(context) == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } else if (getLocationMode(context) == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }
    }

    public Location getLocation() {
        return lastLocation;
    }

    /**
     * Before KitKat this reports LOCATION_MODE_OFF. From KitKat on it reads
     * Settings.Secure.LOCATION_MODE, printing the stack trace and returning 0 if the setting is
     * not found.
     */
    public int getLocationMode(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode;
        } else  return Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * onReady is called from onConnected and onLocationChanged from the update callback, and each
     * is called only while listener is non-null.
     */
    public interface LocationListener {
        public void onReady();
        public void onLocationChanged(LocationResult location);
    }
}
