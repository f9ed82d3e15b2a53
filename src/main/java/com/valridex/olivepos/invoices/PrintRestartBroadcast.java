package com.valridex.olivepos.invoices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PrintRestartBroadcast  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(PrintRestartBroadcast.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");
        // Restarts the print service whenever this broadcast arrives, so the stored print queue
        // keeps being processed. Android 8 and newer refuse a background start; Home starts the
        // service again when it opens.
        try {
            context.startService(new Intent(context, PrintService.class));
        } catch (Exception e) {}
    }
}
