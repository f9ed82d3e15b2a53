/*
 * Fetches the latest definitions from the server in the background and stores them. onHandleWork
 * reads the active user and saved login, then hands off to a new thread. That thread shows an
 * ongoing progress notification and then makes a blocking GET. An OK response is parsed with Gson
 * on another thread, saved through AppController, placed in AppSession and Home, and the
 * notification is removed.
 */
package com.valridex.olivepos.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valridex.olivepos.R;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONObject;

public class DefinitionUpdateService extends JobIntentService {
    ActiveUserDATA activeUser;
    SignInService signInService;
    AsyncHttpClient httpClient;
    /**
     * Overwritten with a random id in startUpdate; the same id is later used to cancel the
     * progress notification.
     */
    private int notificationId = 7999;
    private NotificationCompat.Builder notificationBuilder;
    String customerId ="";
    String workstationId ="";
    String secretKey ="";
    String sessionId = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(Intent intent) {

        activeUser = AppController.getInstance().loadActiveUser();
        // The update only runs when an active user exists and a saved login has a non-zero id;
        // otherwise the work ends without any request.
        if (activeUser != null) {
            customerId = AppController.getInstance().loadActiveUser().getOmegaCustomerId();
            workstationId = "" + AppController.getInstance().loadActiveUser().getWorkstationNumber();
            secretKey = "" + AppController.getInstance().loadActiveUser().getSkey();

            signInService = AppController.getInstance().loadLoginData();
            if (signInService != null) {
                if (signInService.getId() != 0) {
                    sessionId = signInService.getTerminal();
                    // The request runs on its own thread, so onHandleWork returns before the
                    // download finishes.
                    new Thread(() -> startUpdate()).start();
                }
            }
        }


    }

    private void startUpdate(){

        // nextInt(8999) yields 0 to 8998, so the id falls in 1000 to 9998.
        notificationId = new Random().nextInt(8999) + 1000;
        showNotification();
        fetchDefinitions();
    }

    private void showNotification(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);

        notificationBuilder =
                new NotificationCompat.Builder(this, "10002");
        notificationBuilder.setSmallIcon(R.drawable.app_icon_round)
                .setLargeIcon(bitmap)
                .setColor(this.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Updating Definition")
                .setProgress(0, 0, true)
                .setOngoing(true).setAutoCancel(false);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android O and later the channel "10002" must exist before the notification is posted,
        // so it is created here each time; creating an existing channel again is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("10002", "Update Definition", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
    }



    private void fetchDefinitions(){
        httpClient = new SyncHttpClient();
        httpClient.setTimeout(30000);
        // No retries and a 30-second connect timeout, with a 60-second response timeout (60 × 1000
        // ms) because the definitions reply can be large.
        httpClient.setMaxRetriesAndTimeout(0,30000 );
        int timeOut = 60 * 1000;
        httpClient.setResponseTimeout(timeOut);


        try {
            httpClient.addHeader("x-custid", "" + customerId);
            httpClient.addHeader("x-workstation", "" + workstationId);
        } catch (Exception e) {
        }
        httpClient.addHeader("x-deviceid", "" + AppController.getPreference(AppConstants.deviceIdKey));


        String requesUrl = AppConstants.olvApiUrl.replace("@@", AppConstants.definitionsPath);
        RequestParams params = new RequestParams();
        try {
            // The session and secret key travel as query parameters, while the customer,
            // workstation and device ids are also sent as headers.
            params.put("x-session", "" + sessionId);
            params.put("omega_customerid", ""+customerId);
            params.put("workstation_id", ""+workstationId);
            params.put("skey", "" + secretKey);
            params.put("firsttime", -1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The response handler is created on this worker thread, so it is given a Looper first.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        Log.d("RestAPiClient: Request", requesUrl);
        httpClient.get(this, requesUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try{
                    Log.d("RestAPiClient: response", "\n" + s);
                    JSONObject response = new JSONObject(s).getJSONObject("response");
                    String status = response.getString("status");
                    if(status.equals("OK")){

                        try{
                            // Parsing and saving run on yet another thread so the HTTP callback
                            // returns at once; a non-OK status saves nothing.
                            new Thread(() -> saveDefinitions(response)).start();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }


                } catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // A failure does not repeat the request; the progress notification is removed.
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);

            }
        });
    }

    private void saveDefinitions(JSONObject json){
        Gson gson = new GsonBuilder().create();
        // The whole response object is mapped onto DefinitionsModal by Gson field names.
        DefinitionsModal definitionsModal = gson.fromJson(json.toString(),DefinitionsModal.class);

        // The same definitions object is saved, placed in the session and passed to Home before
        // the progress notification is cancelled.
        AppController.getInstance().saveDefinitionAsync(definitionsModal);
        AppSession.getInstance().setDefinitions(definitionsModal);
        Home.setDefinitions(definitionsModal);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

    }


}
