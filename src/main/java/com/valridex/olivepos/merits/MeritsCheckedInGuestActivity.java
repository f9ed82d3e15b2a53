/*
 * Screen that lists the guests checked in for one merchant and returns the operator's choice to
 * the activity that started it. onCreate reads the starting list and the merchant id from the
 * intent. init wires the buttons and draws the list through showList, which switches between the
 * RecyclerView and an empty view. Refresh reloads the list from the server. Force checkout asks
 * the server to check out the first guest with status 1 and removes that guest locally on success.
 * Close and Manual check-in finish with a result intent. checkinList is the shared state that each
 * of these paths reads or replaces.
 */
package com.valridex.olivepos.merits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.RestApiClient;
import com.valridex.olivepos.merits.h.CheckinAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.MeritsGetCheckin;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeritsCheckedInGuestActivity extends ApiActivity {
    MeritsGetCheckin selectedCheckin;
    ArrayList<MeritsGetCheckin> checkinList;
    /**
     * Read from the intent in onCreate, 0 when the extra is absent, and sent as a string in every
     * request.
     */
    int merchantId = 0;
    Button forceCheckoutButton,  manualCheckinButton, closeButton, refreshButton;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private CheckinAdapter adapter;
    ActiveUserDATA activeUser;
    private DefinitionsModal definitionsModal;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reloads definitionsModal from the session on restore, as onCreate also does.
        definitionsModal = AppSession.getInstance().getDefinitions();


    }


    private void removeCheckin(final MeritsGetCheckin checkin) {

        JSONObject jsonObjectData = new JSONObject();

        try {


            // Both ids are sent as strings, for example merchantid "12" and userid "8".
            jsonObjectData.put("merchantid", "" + merchantId);
            jsonObjectData.put("userid", "" + checkin.getId());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new RestApiClient(MeritsCheckedInGuestActivity.this, AppConstants.forceCheckoutPath, jsonObjectData, definitionsModal,  "", new RestApiClient.RestResponseCallback() {
            @Override
            public void onSuccess3(JSONObject response, Header[] headers) {
                AppController.hideProgress();
                try {
                    // On a "true" response the first local entry with the same id is removed and
                    // the list is redrawn. For example, ids [5, 8, 9] with checkin 8 leave [5, 9].
                    // Any other answer leaves the list unchanged, and the error callback does
                    // nothing.
                    if (response.getString("response").equalsIgnoreCase("true")) {
                        for (int i = 0; i < checkinList.size(); i++) {
                            if (checkinList.get(i).getId() == checkin.getId()) {
                                checkinList.remove(i);
                                break;
                            }
                        }
                        showList(checkinList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });


    }


    private void loadCheckins() {
        JSONObject jsonObjectData = new JSONObject();

        try {

            jsonObjectData.put("merchantid", "" + merchantId);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new RestApiClient(MeritsCheckedInGuestActivity.this, AppConstants.checkinsPath, jsonObjectData, definitionsModal, "", new RestApiClient.RestResponseCallback() {
            @Override
            public void onSuccess3(JSONObject response, Header[] headers) {
                try {


                    // Only a meta.status of exactly "OK" counts as success; any other status shows
                    // the generic server-failure alert.
                    if (response.getJSONObject("meta").getString("status").equals("OK")) {
                        Gson gson = new GsonBuilder().create();

                        JSONArray response_items = response.getJSONArray("response");

                        if (response_items.length() > 0) {

                            checkinList.clear();
                            // Gson fills a fixed-size array. Copying it into a new ArrayList gives
                            // a list that removeCheckin can later remove from. The old list object
                            // is cleared first and then replaced.
                            MeritsGetCheckin[] str = gson.fromJson(response_items.toString(), MeritsGetCheckin[].class);

                            checkinList = new ArrayList<MeritsGetCheckin>(Arrays.asList(str));
                            showList(checkinList);
                        } else {
                            // An empty array still clears the list, so the empty view is shown.
                            checkinList.clear();
                            showList(checkinList);
                        }

                    } else {
                        AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.server_res_failed_msg), MeritsCheckedInGuestActivity.this);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // Runs after success, after a non-OK status and after a JSON parse failure, since
                // the exception is caught above. The error callback does not call it.
                AppController.hideProgress();

            }

            @Override
            public void onError(String errorMessage) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", MeritsCheckedInGuestActivity.this);
            }
        });

    }


    // First guest in the list whose status is 1, or null if there is none.
    private MeritsGetCheckin findCheckedIn() {
       for (MeritsGetCheckin c: checkinList) {
            if (c.getStatus() == 1) {
                return c;
            }
        }
        return null;
    }

    private void init() {

        emptyView = (RelativeLayout) findViewById(R.id.R1);
        recyclerView = (RecyclerView) findViewById(R.id.customers_Recycler);
        forceCheckoutButton = (Button) findViewById(R.id.forcecheckoutBtn);
        setTouchable(forceCheckoutButton);
        manualCheckinButton = (Button) findViewById(R.id.manualcheckinBtn);
        setTouchable(manualCheckinButton);
        closeButton = (Button) findViewById(R.id.closeBtn);
        setTouchable(closeButton);
        refreshButton = (Button) findViewById(R.id.refreshBtn);
        setTouchable(refreshButton);
        // Draws the list that came in through the intent, before any server call is made.
        showList(checkinList);
    }

    private void showList(ArrayList<MeritsGetCheckin> customers) {
        // Each non-empty draw builds a new adapter whose row clicks do nothing. An empty list only
        // swaps visibility, leaving the previous adapter attached but hidden.
        if (customers.size() > 0) {
            adapter = new CheckinAdapter(MeritsCheckedInGuestActivity.this, customers, new CheckinAdapter.CheckinClickListener() {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == closeButton) {
            String userId = "0";
            Intent intent = null;
            selectedCheckin = findCheckedIn();
            if (selectedCheckin != null) {
                // Both branches put value "0"; only userid differs. It is the id of the first
                // status-1 guest, for example "42", or "0" when no guest has status 1.
                intent =  new Intent().putExtra("value", "0");
                userId = selectedCheckin.getId() + "";
            } else {
                intent =  new Intent().putExtra("value", "0");
            }
            setResult(Activity.RESULT_OK, intent.putExtra("userid", userId));
            finish();
        }


        if (v == manualCheckinButton) {
            // value "1" sets this result apart from Close's "0"; no userid is added.
            setResult(Activity.RESULT_OK, new Intent().putExtra("value", "1"));
            finish();
        }

        if (v == forceCheckoutButton) {
            selectedCheckin = findCheckedIn();
            // With no status-1 guest the tap does nothing and no request is sent.
            if (selectedCheckin != null) {
                removeCheckin(selectedCheckin);
            }
        }

        if (v == refreshButton) {
            loadCheckins();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merits_checked_in_guest);
        // The extra is cast straight to ArrayList, so the sender has to put an ArrayList of
        // MeritsGetCheckin.
        checkinList = (ArrayList<MeritsGetCheckin>) getIntent().getSerializableExtra("checkinList");
        activeUser = AppController.getInstance().loadActiveUser();
        merchantId = getIntent().getIntExtra("merchantid", 0);
        // Has to be set before any request, since both RestApiClient calls pass definitionsModal.
        definitionsModal = AppSession.getInstance().getDefinitions();
        init();

    }
}
