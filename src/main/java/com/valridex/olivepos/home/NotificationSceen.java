/*
 * Fetches notifications for the logged-in customer from the server and lists them. onCreate loads
 * the saved login data, registers this activity as the response listener, sets up the recycler and
 * calls loadNotifications. That method sends the request with the customer parameter, and the
 * reply arrives in onSuccess2. onSuccess2 checks meta.status, parses the "response" array into the
 * list and only then creates the adapter. Server messages, empty results and request errors are
 * shown as alerts, and a missing connection shows a dialog that closes the screen.
 */
package com.valridex.olivepos.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.adapters.NotificationsAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.NotificaitonsPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSceen extends ApiActivity implements ApiActivity.ResponseListener {

    private View menuIcon;
    private RecyclerView notificationRecycler;
    /**
     * Stays null until a successful reply is parsed; the adapter is created only after that.
     */
    private List<NotificaitonsPOJO> notifications;
    private NotificationsAdapter adapter;
    private SignInService signInService;

    private void setupViews(){
        menuIcon = findViewById(R.id.menu_icon);
        setTouchable(menuIcon);
        notificationRecycler = (RecyclerView) findViewById(R.id.notification_recycler);
        notificationRecycler.setHasFixedSize(true);
        notificationRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Builds a new adapter around the current list each time it is called.
     */
    private void setupAdapter(){
        adapter = new NotificationsAdapter(this, notifications);
        notificationRecycler.setAdapter(adapter);
    }

    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            String title, message;
            JSONObject meta = response.getJSONObject("meta");

            // Any status other than "OK" shows the server's meta message. The progress indicator
            // is hidden on every branch, including the JSON failure path below.
            if (!(meta.getString("status").equals("OK"))) {
                AppController.hideProgress();
                title = getString(R.string.appMessage);
                message = "" + meta.getString("message");
                AppController.showAlert(title, message, NotificationSceen.this);

            } else {
                // Arrays.asList over the Gson array gives a fixed-size list, so adding or removing
                // items would throw UnsupportedOperationException.
                notifications = Arrays.asList(new GsonBuilder().create().fromJson(response.getJSONArray("response").toString(), NotificaitonsPOJO[].class));
                AppController.hideProgress();
                // An empty array attaches no adapter; a "no data" alert is shown instead.
                if(notifications.size() != 0) {
                    setupAdapter();
                } else {
                    title = getString(R.string.appMessage);
                    message = getResources().getString(R.string.no_data_found_error);
                    AppController.showAlert(title, message, NotificationSceen.this);
                }
            }


        } catch (JSONException e) {
            AppController.hideProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of passing null to the
        // alert.
        AppController.showAlert(getString(R.string.appError),
                "" + msg, NotificationSceen.this);
    }


    @Override
    public void onClick(View v) {
        if(v == menuIcon)
            finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_sceen);
        signInService = AppController.getInstance().loadLoginData();
        // The listener is registered before loadNotifications so the reply is routed to onSuccess2
        // and onError here.
        setResponseListener(this);
        setupViews();
        loadNotifications();
    }


    public void loadNotifications() {

        // checking internet connection
        if (AppController.getInstance().isInternetAvailable(NotificationSceen.this)) {

            //creating request parameters
            RequestParams params = new RequestParams();
            try {
                // The customer parameter is taken from getAddress() of the saved login data. If
                // this throws, for example because no login data was loaded, the error is logged
                // and the request is sent without the parameter.
                params.put("omega_customerid", signInService.getAddress());
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            //sending request
            sendRequest(NotificationSceen.this,
                    AppConstants.notificationsPath, params, "");

        } else {
            OkDialog.getInstance().show(NotificationSceen.this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                    NotificationSceen.this.finish();
                }
            });
        }
    }
}
