/*
 * Reacts to connectivity broadcasts while a user is logged in. It reports whether a network is
 * connected or connecting to the static connectivityListener, and if so starts ApiCallService
 * unless that service is already running. A login id of 0 ends the call before any check, and any
 * exception in that first part is printed and also ends the call.
 */
package com.valridex.olivepos.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valridex.olivepos.wrappers.SignInService;

public class InternetReceiver extends BroadcastReceiver {
    public static ConnectivityListener connectivityListener;

    /**
     * Read when the receiver object is created. startService uses this application context rather
     * than the context passed to onReceive.
     */
    Context appContext = AppController.getAppContext();
    ApiCallService apiService;
    Intent serviceIntent;

    SignInService signInService;

    /**
     * Walks every running service that ActivityManager reports and compares fully qualified class
     * names.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            signInService = AppController.getInstance().loadLoginData();

            if (signInService.getId() == 0) return;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean isInternetAvailable = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
            if (connectivityListener != null) connectivityListener.onConnectivityChanged(isInternetAvailable);

            if (! isInternetAvailable) return;

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


                // Build intent that calls the service

                // Starting the service
            try {
                // The ApiCallService instance serves only to supply its class for the intent and
                // the running check; the object itself is never started. Any exception in this
                // block is swallowed.
                apiService = new ApiCallService(context);
                serviceIntent = new Intent(context, apiService.getClass());
                if (!isServiceRunning(apiService.getClass())) {
                    appContext.startService(serviceIntent);
                }
            } catch(Exception e){}


    }

    public interface ConnectivityListener {
        public void onConnectivityChanged(boolean isActive);
    }
}
