/*
 * Handles an uncaught exception by printing its stack trace to standard error, relaunching Splash
 * with that trace in the crashReport extra, then killing the process and exiting with status 10.
 */
package com.valridex.olivepos.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.valridex.olivepos.base.Splash;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    public CrashReportHandler(Context c){
        context = c;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);

        System.err.println(result);
        Intent intent=new Intent(context, Splash.class);
        intent.putExtra("crashReport",result.toString());
        // This flag lets the activity start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
