/*
 * Shows a full-screen list of a customer's saved addresses and hands back the one the user taps,
 * or lets the user edit or add addresses first. show stores the activity, customer, definitions
 * and listener, then init wires the buttons and the list, and initAdapter builds the adapter. The
 * update button flips selectedMode, which decides whether a row tap returns the address or opens
 * AddressDialog for editing. After AddressDialog reports a new or edited address, the list is
 * either changed locally or reloaded from the server in refreshAddresses, which also writes the
 * fresh addresses back onto the customer object.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.orders.dellivery.adapters.OtherAddressAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.CUSTOMESLIST;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class OtherAddressDialog extends ApiActivity {
    OtherAddressListener listener;
    private static OtherAddressDialog instance;
    private Dialog dialog;
    private Activity activity;
    TextView cancelButton, updateButton, addNewButton;
    RecyclerView addressList;
    List<OtherAddressPOJO> addresses;
    OtherAddressAdapter adapter;
    /**
     * 0 means a row tap picks that address and closes the dialog; -1 means a row tap opens the
     * address for editing. The same value is passed to the adapter's setSelectedPosition.
     */
    int selectedMode = 0;
    POJO_SD_CUSTOMERINFO customerInfo;
    DefinitionsModal modal;
    /**
     * Last search request, kept so its pending calls can be cancelled before a new refresh starts.
     */
    AsyncRestClient request;

    public interface OtherAddressListener {
        void onAddressSelected(OtherAddressPOJO address);
        void onCancelled();
    }

    public static OtherAddressDialog newInstance() {
        instance = new OtherAddressDialog();
        return instance;
    }

    /**
     * Must run before anything else here: it sets the activity, listener, customer and address
     * list that init, the click handlers and refreshAddresses all read. selectedMode is reset to 0
     * on every show.
     */
    public void show(Activity activity, POJO_SD_CUSTOMERINFO customerinfo, DefinitionsModal definitionsModal, OtherAddressListener listener) {
        this.activity = activity;
        this.listener = listener;
        addresses = customerinfo.getAddresses();
        this.customerInfo = customerinfo;
        modal = definitionsModal;
        dialog = new Dialog(activity, R.style.FullScreenDialogStyle);
        // Title Bar removed
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // to make the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.other_adrs_list);
        // Outside touches don't close the window; cancel and a pick-mode row tap both dismiss it
        // and notify the listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        selectedMode = 0;
        init();
    }

    private void init() {
        cancelButton = dialog.findViewById(R.id.cancel);
        updateButton = dialog.findViewById(R.id.update);
        addNewButton = dialog.findViewById(R.id.addNew);

        setTouchable(cancelButton);
        setTouchable(updateButton);
        setTouchable(addNewButton);

        addressList = dialog.findViewById(R.id.search_recycler);
        addressList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        addressList.setLayoutManager(linearLayoutManager);

        initAdapter();
    }

    private void initAdapter() {
        // Built again whenever the address list reference is replaced, as after a server refresh;
        // row taps reach onItemClicked with the adapter position.
        adapter = new OtherAddressAdapter(activity, addresses, (holder, position) -> {
            onItemClicked(holder, position);
        });
        addressList.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position) {
        // In edit mode the tapped address goes to AddressDialog with type 1 and this dialog stays
        // open; the result returns through onAddressEdited with the same position.
        if(selectedMode == -1)
            AddressDialog.newInstance().show(activity, 1, customerInfo, addresses.get(position), modal, (otherAddressPOJO, b) -> {
                onAddressEdited(position, otherAddressPOJO, b);
            });
        else {
            // In pick mode the dialog closes first, then the listener receives the tapped address.
            dialog.dismiss();
            listener.onAddressSelected(addresses.get(position));
        }
    }

    private void onAddressCreated(OtherAddressPOJO otherAddressPOJO, boolean isOnlyOffline) {
        // The new address is added to the adapter locally when AddressDialog flags it as
        // offline-only or there is no connection; otherwise the whole list is fetched again so it
        // matches the server.
        if(isOnlyOffline || !AppController.getInstance().isInternetAvailable(activity))
            adapter.addAddress(otherAddressPOJO);
        else refreshAddresses();
    }

    private void onAddressEdited(int position, OtherAddressPOJO otherAddressPOJO, boolean isOnlyOffline) {
        // An edit ends edit mode: the adapter and selectedMode both return to 0 before the row is
        // updated locally or the list is reloaded.
        adapter.setSelectedPosition(0);
        selectedMode = 0;
        if(isOnlyOffline || !AppController.getInstance().isInternetAvailable(activity))
            adapter.updateAddress(otherAddressPOJO, position);
        else refreshAddresses();
    }

    public void refreshAddresses() {
        SignInService signInService = AppController.getInstance().loadLoginData();
        // With no connection nothing is sent and the current list stays as it is.
        if(!AppController.getInstance().isInternetAvailable(activity)) return;

        RequestParams params = new RequestParams();
        // String concatenation turns each value into text, so a null getter result is sent as the
        // word null.
        params.put("x-session", signInService.getTerminal() + "");
        params.put("omega_customerid", signInService.getAddress() + "");
        // Only the session, customer id and name carry values; the other search fields go as empty
        // strings.
        params.put("phone", "");
        params.put("name", customerInfo.getName() + "");
        params.put("familyname", "");
        params.put("company", "");
        params.put("code", "");
        params.put("default", "");
        // A refresh started while an earlier one is pending cancels that client's requests for
        // this activity, so only the newest response rebuilds the list.
        if(request != null) {
            request.getClient().cancelRequests(activity, true);
        }
        request = new AsyncRestClient(activity, AppConstants.customerSearchPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] header) {
                try {
                    JSONObject bodyJson = new JSONObject(response.toString());
                    JSONObject metaJsonObj = bodyJson.getJSONObject("meta");
                    // Two status checks must pass: meta.status in the raw JSON, then the status
                    // inside the Gson-parsed response.
                    if (metaJsonObj.getString("status").equals("OK")) {
                        CUSTOMESLIST customeslist = new GsonBuilder().create().fromJson("" + response.toString(), CUSTOMESLIST.class);
                        if (customeslist.getResponse().getStatus().equals("OK")) {
                            for(POJO_SD_CUSTOMERINFO customers : customeslist.getResponse().getCustomers()) {
                                // The customer whose id matches this dialog's customer supplies
                                // the new addresses, which are also stored on customerInfo for
                                // later AddressDialog calls. With no match the old list stays, but
                                // the adapter is still rebuilt.
                                if(customerInfo.getCustomerId() == customers.getCustomerId()) {
                                    customerInfo.setAddresses(customers.getAddresses());
                                    addresses = customers.getAddresses();
                                    break;
                                }
                            }
                            initAdapter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Parse errors are only printed; the progress indicator is hidden whether or not
                // parsing succeeded.
                AppController.hideProgress();
            }

            @Override
            public void onError(String errorResponse) {
                Toast.makeText(activity, "Failed to update Address List", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == addNewButton) {
            int addressType = 0;
            // New address template: the customer id comes from the first address in the list, the
            // text fields are empty, the label is Work and the last argument is 1. Type 0 is
            // passed here, while row edits pass 1.
            OtherAddressPOJO address = new OtherAddressPOJO(addresses.get(0).getCustId().intValue(), "", "", "", "", "",
                    "", "", "", "", "", "", "", "Work", 1);
            AddressDialog.newInstance().show(activity, addressType, customerInfo, address, modal, (otherAddressPOJO, b) -> {
                onAddressCreated(otherAddressPOJO, b);
            });
        }
        if(view == updateButton)
        {
            // Toggles between 0 and -1: the first tap enters edit mode, the next returns to pick
            // mode.
            selectedMode = selectedMode == -1 ? 0 : -1;
            adapter.setSelectedPosition(selectedMode);
        }
        if(view == cancelButton) {
            // Cancel closes the dialog and tells the listener that no address was chosen.
            dialog.dismiss();
            listener.onCancelled();
        }
    }
}
