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
        context.startService(new Intent(context,ApiCallService. class));
    }

}
