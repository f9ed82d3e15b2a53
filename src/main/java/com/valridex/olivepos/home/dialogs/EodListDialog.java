/*
 * Lists end-of-day entries and, when one is tapped, fetches that day's readings from the server
 * before handing them to the caller. show stores the activity, service, list and listener, builds
 * the Dialog and calls init, which binds the list to the recycler with onEodClicked as the row
 * handler. A row tap runs loadEodInvoices, which checks connectivity, builds request parameters
 * from the service, the active user and the entry's date, and posts them through AsyncRestClient.
 * The dialog stays open until a response with status OK arrives or cancel is pressed.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.adapters.EodListAdapter;
import com.valridex.olivepos.invoices.commans.wrappers.InvoiceRead;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.EodListPojo;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class EodListDialog extends ApiActivity {
    private Dialog dialog;
    private static EodListDialog sharedInstance;
    RecyclerView recycler;
    List<EodListPojo> eodList;
    EodSelectListener listener;

    TextView cancelButton;
    EodListAdapter adapter;
    SignInService service;

    private Activity activity;

    private void loadEodInvoices(int position) {

        // Without a connection, an OK dialog with an empty callback is shown and no request is
        // made; the list stays open so the user can tap again.
        if (!AppController.getInstance().isInternetAvailable(activity)) {
            OkDialog.getInstance().show(activity, activity.getResources()
                            .getString(R.string.noInternet),
                    () -> {
                    });

        } else {
            ActiveUserDATA activeUserDATA = AppController.getInstance()
                    .loadActiveUser();
            // date part only, without the time
            String eodDate=eodList.get(position).getDate().split(" ")[0];
            RequestParams params = new RequestParams();

            try {

                // The empty-string prefix turns each value into a String, so a null terminal or
                // address is sent as the text "null".
                params.put("x-session", "" + service.getTerminal());
                params.put("omega_customerid", "" + service.getAddress());
                // server_nbr 0 and servers -1 are the same for every request; only the session,
                // customer id, workstation number and date vary.
                params.put("server_nbr", 0);
                params.put("servers", -1);
                params.put("workstation_number", activeUserDATA.getWorkstationNumber());
                params.put("eoddate", eodDate);

            } catch (Exception e) {
                // A failure while filling the parameters is only logged, and the request below is
                // still sent with whatever was added before the failure.
                Log.e("Exception>>", "" + e);
            }
            new AsyncRestClient(activity,
                    AppConstants.mainReadingHistoryPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject jsonResult, Header[] headers) {
                    AppController.hideProgress();
                    Gson mapper = new GsonBuilder().create();
                    try {
                        JSONObject mainObject = jsonResult.getJSONObject("meta");

                        String status = mainObject.getString("status");
                        // Only meta.status decides success, compared ignoring case; for any other
                        // status the server's response.message is shown in an alert and the dialog
                        // stays open.
                        if (status.equalsIgnoreCase("OK")) {
                            InvoiceRead jsonBody = mapper.fromJson(jsonResult.toString(),InvoiceRead.class);

                            InvoiceRead.Response response = jsonBody.getResponse();
                            List<PrintData> data=response.getMainReading();
                            dialog.dismiss();
                            // The dialog is dismissed before the listener runs, so the caller
                            // receives the mainReading list and the open tables count after the
                            // list has closed.
                            listener.onInvoicesLoaded(data,response.getOpenTables());

                        } else {
                            AppController.showAlert(activity.getResources().getString(R.string.appMessage), ""
                                    .concat(jsonResult.getJSONObject("response").getString("message")), activity);
                        }

                    } catch (Exception e) {
                        // Any exception while reading the result ends here with a short toast, for
                        // example a missing meta or response object or a body that Gson cannot map
                        // to InvoiceRead.
                        Toast.makeText(activity, activity.getResources().getString(R.string.res_not_matched_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(String response) {
                    // Network or server errors show the raw error text in an alert, and the list
                    // stays open.
                    AppController.showAlert(activity.getResources().getString(R.string.appError), "" + response,
                            activity);

                }

            });
        }
    }

    /**
     * Each call creates a fresh instance and overwrites the static field, unlike the reused
     * instances of EmployeeDialog and ScreensDialog.
     */
    public static EodListDialog getInstance() {
        sharedInstance = new EodListDialog();
        return sharedInstance;
    }


    private void onEodClicked(RecyclerView.ViewHolder view,int pos){
        loadEodInvoices(pos);
    }

    private void setupAdapter(){

        adapter=new EodListAdapter(activity,eodList,(view,pos)->onEodClicked(view,pos));
        recycler.setAdapter(adapter);

    }

    private void init() {

        recycler = dialog.findViewById(R.id.eodView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        cancelButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        setupAdapter();
    }

    public interface EodSelectListener {
        public void onInvoicesLoaded(List<PrintData> invoices, int openTables);
    }

    public void show(Activity activity, SignInService service,List<EodListPojo> usdStr, EodSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.eodList = usdStr;
        this.service=service;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.eod_list_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }
}
