/*
 * Handles incoming push data messages. It reads a type code and an id from the JSON in the
 * message's "custom" field and, if they parse, shows a notification. For a logged-in user, the
 * type first selects extra work: refreshing meter counters from the server, saving a workstation
 * setting, or updating the update-available preferences. A logged-out user's notification opens
 * SigninOmega, while a logged-in user's opens Home with the type, id and message id as extras.
 * Refreshed messaging tokens are saved to preferences.
 */
package com.valridex.olivepos.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.SigninOmega;
import com.valridex.olivepos.customs.SyncRestClient;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private LocalBroadcastManager localBroadcastManager;

    private DefinitionsModal definitionsModal;
    private SignInService signInService;

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    private void showNotification(String body, String type, String id, String messageId) {
        Intent intent;

        // A login id of 0 sends the tap to sign-in and skips all type handling.
        if (AppController.getInstance().loadLoginData().getId() == 0) {
            intent = new Intent(this, SigninOmega.class);
        } else {
            intent = new Intent(this, Home.class);
            // Prefixing with "" stores every extra as a String and turns a null messageId into the
            // text "null".
            intent.putExtra ("t", ""+type);
            intent.putExtra ("id", ""+id);
            intent.putExtra ("mid", ""+messageId);
            // Only this comparison trims the type; the others must match exactly. For example, "
            // 2" matches none of the exact branches and falls to the final else, which marks an
            // update as available.
            if (type.trim().equals("4")) syncMeterCounters();
            else if(type.equals("2")) {
                try {
                    definitionsModal = AppController.getInstance().loadDefinition();
                    signInService = AppController.getInstance().loadLoginData();
                    // Integer.parseInt throws on a non-numeric id; the catch prints it and the
                    // notification is still shown.
                    AppController.saveWorkstationSetting(definitionsModal, signInService, (Integer.parseInt(id)));
                }
                catch (Exception e) {e.printStackTrace();}
            } else if (type.equals("10")) {

                try {
                    // Types "10" and "11" both store "false" and leave the stored update id as it
                    // was.
                    AppController.putPreference(AppConstants.updateAvailableKey, "false");
                } catch (Exception e) {e.printStackTrace();}

            } else if (type.equals("11")) {
                try {
                    AppController.putPreference(AppConstants.updateAvailableKey, "false");
                } catch (Exception e) {e.printStackTrace();}
            } else {
                // Any other type, including an empty one, stores "true" together with the id, then
                // posts 0 to the helper when one exists.
                try {
                    AppController.putPreference(AppConstants.updateAvailableKey, "true");
                    AppController.putPreference(AppConstants.updateIdKey, id);
                    if (AppController.getHelper() != null) AppController.getHelper().post(0);
                } catch (Exception e) {e.printStackTrace();}
            }
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // nextInt(8999) yields 0..8998, so ids fall in 1000..9998. Each message gets its own
        // notification and tap request code, though two can draw the same id and replace each other.
        int m = (new Random()).nextInt(9999 - 1000) + 1000;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, m, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.app_icon);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Uses channel "10001", which is created below on Android O and later before notify is
        // called. The notification is ongoing and not auto-cancelled, so tapping it does not
        // remove it.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "10001")
                .setSmallIcon(R.drawable.app_icon_round)
                .setLargeIcon(icon)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(body)
                .setOngoing(true)
                .setAutoCancel(false)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel that already exists keeps the existing one, so doing this for
            // every message does not duplicate it.
            NotificationChannel notificationChannel = new NotificationChannel("10001", "Channel human readable title", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(m, notificationBuilder.build());
    }

    /**
     * Runs only with connectivity and loaded definitions. It reuses definitionsModal and
     * signInService from an earlier message when they are set, and otherwise loads them. The
     * request sends the terminal as x-session and the address as omega_customerid.
     */
    private void syncMeterCounters() {
        if (AppController.getInstance().isInternetAvailable(getApplicationContext())) {
            if (definitionsModal == null)
                definitionsModal = AppController.getInstance().loadDefinition();
            if (definitionsModal == null) return;
            if (signInService == null)
                signInService = AppController.getInstance().loadLoginData();
            final RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            new SyncRestClient(this, AppConstants.getAllItemsCounterPath, params,
                    new SyncRestClient.ResponseCallback() {
                        @Override
                        public void onSuccess4(JSONObject response, Header[] headers) {
                            List<POJO_SD_METERCOUNTER> meterCounterList = new ArrayList<>();
                            try {
                                // serverTime is set before the array is read, so a later JSON
                                // error can update the time while still dropping the counters.
                                if (response.getJSONObject("response").getString("status").equals("OK")) {
                                    AppConstants.serverTime = Long.parseLong(response.getJSONObject("response").getString("currenttime"));
                                    JSONArray meterCounterArray = response.getJSONObject("response").getJSONArray("metercounter");

                                    for (int j = 0; j < meterCounterArray.length(); j++) {
                                        // Entries whose qty is JSON null are skipped. Each kept id
                                        // is read as an int and stored as a double, so id 42
                                        // becomes 42.0.
                                        if (!String.valueOf(meterCounterArray.getJSONObject(j).get("qty")).equals("null")) {
                                            POJO_SD_METERCOUNTER obj = new POJO_SD_METERCOUNTER();
                                            obj.setCount(meterCounterArray.getJSONObject(j).getInt("qty"));
                                            obj.setProductId(Double.parseDouble("" + meterCounterArray.getJSONObject(j).getInt("id")));
                                            meterCounterList.add(obj);
                                        }
                                    }
                                } else return;
                            } catch (JSONException e) {
                                return;
                            }

                            // Runs only after an OK status that parsed without error, so the
                            // stored counters are kept otherwise.
                            definitionsModal.setMeterCounter(meterCounterList);
                            // The new list replaces all stored counters. It is saved to the
                            // persisted definitions first and then to the in-memory session, and a
                            // session failure is printed without undoing the save.
                            AppController.getInstance().saveDefinition(definitionsModal);
                            try {
                                AppSession.getInstance().setDefinitions(definitionsModal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure2() {
                            // A failed request only logs a message, and the counters keep their
                            // previous values.
                            Log.d("FirebaseMessagingServic", AppConstants.getAllItemsCounterPath + "failed in background");
                        }

                    });

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage == null) return;
        // Only data messages are processed; a notification-only message leads to no notification
        // from this method.
        if(remoteMessage.getData().size() > 0){
            try {
                String message = remoteMessage.getData().get("message");
                String messageId = remoteMessage.getData().get("google.message_id");
                String custom = remoteMessage.getData().get("custom");
                // "custom" must be a JSON string with a "custom data" object holding string fields
                // "t" and "id". Any missing piece throws, and the message is dropped after its
                // stack trace is printed.
                JSONObject userName = new JSONObject(custom).getJSONObject("custom data");
                showNotification(message, userName.getString("t"), userName.getString("id"), messageId);
            } catch (Exception e) { e.printStackTrace();  }
        }
        else remoteMessage.getNotification();

    }

    @Override
    public void onNewToken(String token) {
        AppController.putPreference(AppConstants.deviceTokenKey, token);
    }
}
