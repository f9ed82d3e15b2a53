/*
 * Shows a dialog that lists drivers with their status and lets each driver be moved to the next
 * status on the server. show resets the list and builds the dialog. init binds the buttons and
 * recycler, attaches an adapter over the empty list and calls loadDrivers, which replaces the list
 * and the adapter when the response arrives. The adapter's callback passes a position to
 * updateDriverStatus, which sends the new status and changes the local entry only if the server
 * answers OK. Any load that fails or returns nothing closes the dialog with a toast.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.orders.dellivery.adapters.DriverStatusAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.wrappers.DriverStatusPojo;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverStatusDialog extends ApiActivity  {
    private static DriverStatusDialog instance;
    AppCompatButton cancelButton,refreshButton;
    RecyclerView groupRecycler;
    DriverStatusAdapter driverAdapter;
    List<DriverStatusPojo> driverStatuses;
    SignInService signInService;
    private Context context;
    private Dialog dialog;


    /**
     * Creates one shared instance on first use. Every later show call overwrites its context,
     * service, list and dialog.
     */
    public static DriverStatusDialog getInstance() {
        if(instance==null) instance = new DriverStatusDialog();
        return instance;
    }

    /**
     * context and signInService must be set before init, because loadDrivers reads both. The list
     * is emptied so no rows from an earlier show remain.
     */
    public void show(Context activity, SignInService service){
        context=activity;
        signInService=service;
        driverStatuses =new ArrayList<>();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.driver_status_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        init();
       
    }

    /**
     * index is a position in driverStatuses as held by the current adapter.
     */
    private void onDriverAction(RecyclerView.ViewHolder pos, int index){
        updateDriverStatus(index);
        }
    
    private void init(){

        cancelButton=dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);

        refreshButton=dialog.findViewById(R.id.action_refresh);
        setTouchable(refreshButton);


        groupRecycler=dialog.findViewById(R.id.group_recycler);
        groupRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        groupRecycler.setLayoutManager(layoutManager);
        setDriverAdapter();
        loadDrivers();

    }
    
    /**
     * A new adapter is built because loadDrivers assigns a new list object to driverStatuses.
     */
    public void setDriverAdapter(){
         driverAdapter = new DriverStatusAdapter(context, driverStatuses, (pos, view)-> {
            onDriverAction(pos, view);
    
        });
        groupRecycler.setAdapter(driverAdapter);
    }

    /**
     * Also called by the refresh button. A non-OK status, a parse failure or an empty array
     * dismisses the dialog and shows a toast instead of leaving an empty list.
     */
    public void loadDrivers() {
        if (AppController.getInstance().isInternetAvailable(context)) {
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());
            new AsyncRestClient(context, AppConstants.driversPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    //response parsing
                    try {
                        if (!response.getJSONObject("meta").getString("status").equals("OK")) {
                            AppController.hideProgress();
                            dialog.dismiss();
                            Toast.makeText(context, "No Drivers found.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppController.hideProgress();
                        dialog.dismiss();
                        Toast.makeText(context, "Response not Parced.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        Gson gson = new GsonBuilder().create();
                        JSONArray servicesObj = response.getJSONArray("response");
                        // The fixed-size list from Arrays.asList is enough, because entries are
                        // only changed in place through setDriverStatus and never added or
                        // removed.
                        List<DriverStatusPojo> availableDrivers = Arrays.asList(gson.fromJson(servicesObj.toString(), DriverStatusPojo[].class));
                        if (availableDrivers == null || availableDrivers.size() == 0) {
                            AppController.hideProgress();
                            dialog.dismiss();
                            Toast.makeText(context, "No Drivers found.", Toast.LENGTH_SHORT).show();
                        } else {
                            driverStatuses=availableDrivers;
                            setDriverAdapter();
                            AppController.hideProgress();

                        }

                    } catch (Exception e) {
                        AppController.hideProgress();
                        dialog.dismiss();
                        Toast.makeText(context, "Response not Parced.", Toast.LENGTH_SHORT).show();

                    }


                }

                @Override
                public void onError(String errorDetails) {
                    dialog.dismiss();
                    Toast.makeText(context, "Error:"+errorDetails, Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            AppController.showAlert( context.getResources().getString(R.string.appAlert),context.getResources().getString(R.string.no_internet_msg), context);

        }
    }
    
    /**
     * Statuses cycle through 0, -1, 2 and back to 0 on repeated calls. For example, a driver at 2
     * is sent status 0.
     */
    public void updateDriverStatus(int index){
        if (AppController.getInstance().isInternetAvailable(context)) {
            int currStatus = driverStatuses.get(index).getDriverStatus();
            // 0 becomes -1, -1 becomes 2, any other status becomes 0
            int status=0;
            if(currStatus==0){
                status=-1;
            }else if(currStatus==-1){
                status=2;
            }
            RequestParams params = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("driverid", ""+driverStatuses.get(index).getEmployeeId() );
            params.put("status", ""+status );
            // The anonymous listener can only capture an effectively final variable, and status is
            // reassigned above, so it is copied here.
            int finalStatus = status;
            new AsyncRestClient(context,AppConstants.driverStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, cz.msebera.android.httpclient.Header[] headers) {
                    AppController.hideProgress();
                    //response parsing
                    try {
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            // The local status changes only after the server confirms, so a failed
                            // request leaves the row showing its old value.
                            driverStatuses.get(index).setDriverStatus(finalStatus);
                            driverAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(context, "No Drivers found.", Toast.LENGTH_SHORT).show();

                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "Response not Parced.", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onError(String errorDetails) {
                    Toast.makeText(context, "Error:"+errorDetails, Toast.LENGTH_SHORT).show();

                }

            });

        }
        else {
            AppController.showAlert (context.getResources().getString(R.string.appAlert),context.getResources().getString(R.string.no_internet_msg) , context);
        }
    }







    /**
     * Cancel only closes the dialog. Refresh reloads the drivers, which replaces the list and the
     * adapter.
     */
    @Override
    public void onClick(View view) {
        if(view==cancelButton){
            dialog.dismiss();
        }
        if(view==refreshButton){
            loadDrivers();
        }
    }

   


}
