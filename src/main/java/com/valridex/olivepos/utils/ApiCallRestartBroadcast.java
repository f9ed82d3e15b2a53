package com.valridex.olivepos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Every broadcast it receives starts ApiCallService again.
 */
public class ApiCallRestartBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(ApiCallRestartBroadcast. class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        // Android 8 and newer refuse a background start; Home and InternetReceiver start the
        // service again.
        try {
            context.startService(new Intent(context,ApiCallService. class));
        } catch (Exception e) {}
    }

}
