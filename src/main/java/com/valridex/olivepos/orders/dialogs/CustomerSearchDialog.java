/*
 * Shows a dialog for searching, picking and creating customers for the current order, and hands
 * the chosen customer back through CustomerSelectListener. show stores the caller's data, opens
 * the dialog and then runs init, which wires the views. Typed text goes to search: it asks the
 * server when a connection exists, and otherwise filters the in-memory customers list through
 * getFilter. Both paths replace filteredCustomers, which is the list the recycler shows, and then
 * rebuild the adapter. New customers are posted to the server, or kept offline after a
 * confirmation, and are then added to both lists.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.orders.adapters.CustomerSearchAdapter;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.CUSTOMESLIST;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.OtherPhonePojo;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerSearchDialog extends ApiActivity implements Filterable {
    /**
     * Created in show; init and every click handler read views from it, so show must run before
     * any other instance method.
     */
    private Dialog dialog;
    /**
     * Overwritten on each getInstance call, so it holds the most recently created dialog only.
     */
    private static CustomerSearchDialog instance;
    SignInService signInService;
    private Activity activity;
    DefinitionsModal modal;
    boolean creditOnly;
    /**
     * Set by show. Values 1 and 2 make the New button visible, and with 2 that button just closes
     * the dialog.
     */
    int mode = 0;
    /**
     * -1 makes updateNewButton use the sign-in config value as the role to match instead of
     * resolving one from this id.
     */
    int selectedId = -1;
    /**
     * Taken from the open cart in show, or -1 when there is no cart; only credit-only selection
     * compares against it.
     */
    int currentCustomerId;
    List<POJO_GC_EMP_CONFIG> empConfigs;
    ImageView cancelButton;
    AppCompatButton newButton;
    EditText searchView;
    RecyclerView searchRecycler;
    Spinner filterSpinner;
    CustomerSearchAdapter adapter;
    /**
     * customers is the caller's full list and is searched offline and appended to on save;
     * filteredCustomers is what the recycler shows and is replaced wholesale by search and
     * filtering.
     */
    List<POJO_SD_CUSTOMERINFO> customers, filteredCustomers;
    TextView phoneText,codeText,companyText, currentCustNameText;
    CustomerSelectListener listener;
    /**
     * Kept so a newer search can cancel the older request before its response overwrites the
     * results.
     */
    AsyncRestClient pendingRequest;

    /**
     * A new adapter is built on every refresh because search and the filter swap the
     * filteredCustomers reference, and an existing adapter would still point at the old list.
     */
    private void refreshAdapter() {
        adapter = new CustomerSearchAdapter(activity, filteredCustomers, creditOnly,
                this::onItemClick);
        searchRecycler.setAdapter(adapter);
    }

    /**
     * workstationId gives the same value on every pass, so the loop really looks for config rows
     * with this role and the signed-in branch. For a matching row whose id is 360, status -1
     * enables the button and any other status disables it and dims it to 30% opacity.
     */
    private void updateNewButton() {
        for (int i = 0; i < empConfigs.size(); i++) {
            int workstationId = selectedId == -1 ? signInService.getConfig1() : AppController.resolveWorkstationCounter(this.modal,signInService, selectedId,4,0 );
            if (empConfigs.get(i).getEmpRole() == workstationId && signInService.getBranchId() == (empConfigs.get(i).getBranchId())) {
                // config 360 controls whether new customers may be created
                if(empConfigs.get(i).getId()==360) {
                    newButton.setEnabled(empConfigs.get(i).getStatus() == -1);
                    if (empConfigs.get(i).getStatus() != -1) newButton.setAlpha(0.3f);
                }
            }
        }

    }

    /**
     * Returns "name familyName" for the first customer with this customer id, or an empty string
     * when the list is null or empty or nothing matches, so the credit warning text simply loses
     * the name in those cases.
     */
    private String nameForId(int id){
        if (customers==null || customers.size()==0)return  "";
        for (int i=0;i<customers.size();i++){
            if (customers.get(i).getCustomerId()==id){
                return customers.get(i).getName()+" "+customers.get(i).getFamilyName();
            }
        }
        return "";
    }

    /**
     * Each call builds a fresh dialog object, so no state carries over between two show calls made
     * on different instances.
     */
    public static CustomerSearchDialog getInstance(){
        return instance = new CustomerSearchDialog();
    }

    /**
     * The int is a position in filteredCustomers, not a customer id; it runs as the confirm
     * callback in credit-only mode.
     */
    private void selectCustomer(int customerId){
        listener.select(filteredCustomers.get(customerId));
    }

    /**
     * Same hand-off as selectCustomer, used as the confirm callback when another credit customer
     * is already on the cart.
     */
    private void selectCustomerWithWarning(int customerId){
        listener.select(filteredCustomers.get(customerId));
    }

    /**
     * customerId is the clicked row's position. The dialog closes first, then the missing address
     * and phone details are filled in, and only after that may a confirmation be asked for before
     * the listener gets the customer.
     */
    private void onItemClick(RecyclerView.ViewHolder view, int customerId) {

        // An empty list means the position cannot be looked up, so the click is ignored and the
        // dialog stays open.
        if(filteredCustomers.isEmpty()) return;
        dialog.dismiss();
        List<OtherAddressPOJO> tempAddresses = new ArrayList<>();
        List<OtherPhonePojo> tempNumbers = new ArrayList<>();

        // With no addresses from the server, or when offline, the addresses are rebuilt from the
        // cached definitions by matching the customer id; going online with existing addresses
        // keeps the server's copy.
        if (filteredCustomers.get(customerId).getAddresses().isEmpty() || !AppController.getInstance().isInternetAvailable(activity)) {
            for (OtherAddressPOJO item : modal.getCustomerAddress()) {
                if (item.getCustId().equals(filteredCustomers.get(customerId).getCustomerId())) {
                    tempAddresses.add(item);
                }
            }
            filteredCustomers.get(customerId).setAddresses(tempAddresses);
        }
        // Phones follow the same rule as addresses: rebuilt from the cached numbers when empty or
        // offline.
        if (filteredCustomers.get(customerId).getOtherPhones().isEmpty() || !AppController.getInstance().isInternetAvailable(activity)) {
            for (OtherPhonePojo item : modal.getCustomerTel()) {
                if (item.getCustomerId().equals(filteredCustomers.get(customerId).getCustomerId())) {
                    tempNumbers.add(item);
                }
            }
            filteredCustomers.get(customerId).setOtherPhones(tempNumbers);
        }
        // In credit-only mode, a cart with no customer (-1) asks a general confirmation, and a
        // different customer already on the cart asks a confirmation naming that customer. Picking
        // the same customer falls through to direct selection.
        if(creditOnly) {
            if (currentCustomerId == -1) {
                ConfirmDialog.getInstance().show(activity
                        , activity.getResources().getString(R.string.are_you_sure_msg)
                        , () -> selectCustomer(customerId));
                return;
            } else if (currentCustomerId != filteredCustomers.get(customerId).getCustomerId()) {
                ConfirmDialog.getInstance().show(activity
                        , "\n"+nameForId(currentCustomerId)+" " + activity.getResources().getString(R.string.Credit_cust_updating)
                        , () -> selectCustomerWithWarning(customerId));
                return;
            }
        }
        listener.select(filteredCustomers.get(customerId));
    }

    /**
     * The local id is one more than the last element's id, not the largest one: if the last entry
     * has id 41 the new one gets 42, and an empty list gives 0.
     */
    private void addCustomer(String firstName,String lastName,String company,String phone,String notes){
        POJO_SD_CUSTOMERINFO item = new POJO_SD_CUSTOMERINFO();
        item.setName(firstName);
        item.setFamilyName(lastName);
        item.setCompany(company);
        item.setMobilePhone(phone);
        int id = customers.isEmpty() ? 0 : (customers.get(customers.size() - 1).getId() + 1);
        item.setId(id);
        item.setAutomaticDiscount(0);
        item.setBranchId(signInService.getBranchId());
        item.setBrandId(signInService.getCompanyId());
        item.setCustomerId(11);
        // A credit-only dialog creates customers with limit 1.00 so they pass the credit filter,
        // which keeps only limits of 1 or more.
        item.setCreditLimit(creditOnly ? 1.00 :0.00);
        item.setRemarks(notes);
        saveCustomer(item);
    }

    /**
     * The keyboard is hidden before the details form opens; the form's five values go straight
     * into addCustomer.
     */
    private void openNewCustomerDialog(){
        AppController.hideKeyboardForView(searchView,activity);
        CustomerInfoDialog.getInstance().show(activity,(fName,lName,comp,phone,notes)->addCustomer(fName,lName,comp,phone,notes));
    }

    /**
     * Must run after setContentView in show, since every findViewById here reads the dialog's
     * inflated layout.
     */
    private void init() {
        cancelButton = dialog.findViewById(R.id.ic_cancel);
        newButton = dialog.findViewById(R.id.btn_new);
        codeText = dialog.findViewById(R.id.code);
        phoneText = dialog.findViewById(R.id.phone);
        companyText = dialog.findViewById(R.id.cmpny);
        currentCustNameText = dialog.findViewById(R.id.credit_currentCustName);
        setTouchable(cancelButton);
        setTouchable(newButton);
        // Only modes 1 and 2 offer the New button; it is removed from the layout in every other
        // mode.
        if(mode==1 || mode==2)newButton.setVisibility(View.VISIBLE);
        else newButton.setVisibility(View.GONE);
        searchRecycler = dialog.findViewById(R.id.search_recycler);
        searchRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        searchRecycler.setLayoutManager(manager);
        filterSpinner = dialog.findViewById(R.id.spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.customer_filter_array));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerAdapter);
        searchView = dialog.findViewById(R.id.searchView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

            }

            // Blank or whitespace-only text clears the results without any request. Any other text
            // is searched, except in phone mode (position 1).
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (String.valueOf(cs).trim().isEmpty()) {
                    filteredCustomers.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // phone searches only run once exactly four characters are entered
                    if(filterSpinner.getSelectedItemPosition()==1){
                        // For example, typing "5551" sends a search, while a fifth character or
                        // deleting back to three sends nothing.
                        if(cs.length()!=4)return;
                        search(""+cs);
                    }
                    else {
                        search("" + cs);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        // The adapter must exist before the first keystroke, because the blank-text branch calls
        // notifyDataSetChanged on it.
        refreshAdapter();

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 1 and 5 are the phone and code filters, so they get a numeric
                // keyboard; the others get plain text.
                if (position == 1 || position==5) {
                    searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    searchView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Runs last, after newButton has been looked up above.
        updateNewButton();
    }


    /**
     * All inputs are stored before the dialog is built, because init and the later callbacks read
     * these fields.
     */
    public  void show(Activity context,SignInService signInService,DefinitionsModal modal,List<POJO_SD_CUSTOMERINFO>customers,int mode,boolean creditOnly,int selectedId,CustomerSelectListener listener){
        this.activity = context;
        this.listener = listener;
        this.filteredCustomers = new ArrayList<>();
        this.mode = mode;
        this.creditOnly = creditOnly;
        this.signInService =  signInService;
        this.customers = customers;
        this.modal = modal;
        this.selectedId = selectedId;
        this.empConfigs = modal.getEmpConfig();
        OrderItemDetails currentOrder = AppSession.getInstance().getCart();
        // The cart's table number serves as the current customer id for the credit-only checks in
        // onItemClick.
        this.currentCustomerId =  currentOrder==null?-1: currentOrder.getTableNumber();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cust_list_dialog);
        // Touches outside do not close the dialog, so closing goes through the cancel button or a
        // selection, which in credit-only mode lets the listener learn about cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }


    /**
     * Online, the request sends the text in exactly one field chosen by the spinner and leaves the
     * other fields empty. Offline, or when the request reports an error, the same key is filtered
     * locally.
     */
    public void search(String key) {
        if(AppController.getInstance().isInternetAvailable(activity)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            // Spinner positions map to fields as 0 default, 1 phone, 2 name, 3 family name, 4
            // company and 5 code; for example, position 2 with "ann" sends name=ann and empty
            // strings elsewhere.
            params.put("phone", filterSpinner.getSelectedItemPosition() == 1 ? "" + key : "");
            params.put("name", filterSpinner.getSelectedItemPosition() == 2 ? "" + key : "");
            params.put("familyname", filterSpinner.getSelectedItemPosition() == 3 ? "" + key : "");
            params.put("company", filterSpinner.getSelectedItemPosition() == 4 ? "" + key   : "");
            params.put("code", filterSpinner.getSelectedItemPosition() == 5 ? "" + key   : "");
            params.put("default", filterSpinner.getSelectedItemPosition() == 0 ? "" + key   : "");

            // Cancelling the earlier request keeps a slow older response from replacing the
            // results of newer text.
            if(pendingRequest!=null)pendingRequest.getClient().cancelRequests(activity,true);
            pendingRequest = new AsyncRestClient(activity, AppConstants.customerSearchPath, params, "notshow", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    try {
                        JSONObject resObj = new JSONObject(response.toString());
                        JSONObject meta = resObj.getJSONObject("meta");
                        // Both the meta status and the wrapped response status must be "OK".
                        // Otherwise the current results stay as they are, but the progress
                        // indicator is still hidden below.
                        if (meta.getString("status").equals("OK")) {
                            GsonBuilder gsonBuilder = new GsonBuilder();

                            String res = "" + response.toString();
                            CUSTOMESLIST responsePojo = gsonBuilder.create().fromJson(res, CUSTOMESLIST.class);
                            if (responsePojo.getResponse().getStatus().equals("OK")) {
                                List<POJO_SD_CUSTOMERINFO> pojo_customers = responsePojo.getResponse().getCustomers();
                                filteredCustomers.clear();
                                // Credit-only mode copies just the customers with a limit of 1.0
                                // or more. Otherwise the server's list object itself becomes
                                // filteredCustomers.
                                if (creditOnly) {
                                    for (POJO_SD_CUSTOMERINFO item : pojo_customers) if (item.getCreditLimit() >= 1.0)filteredCustomers.add(item);
                                } else {
                                    filteredCustomers = pojo_customers;
                                }
                                refreshAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppController.hideProgress();
                }

                @Override
                public void onError(String errorMsg) {
                    // A failed request falls back to searching the local customers with the same
                    // key.
                    getFilter().filter(key);
                }
            });
        }else {
            getFilter().filter(key);
        }

    }

    /**
     * The same fields are built twice: RequestParams for the online post, and a JSONObject whose
     * string form is kept with an offline record.
     */
    public void saveCustomer(POJO_SD_CUSTOMERINFO pojo) {

        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("familyname", "" + pojo.getFamilyName());
        params.put("name", "" + pojo.getName());
        params.put("mobile", "" + pojo.getMobilePhone());
        params.put("code", "");
        // The credit limit sent is 1 or 0, matching the value addCustomer set on the object.
        params.put("creditlimit", creditOnly? 1 : 0);
        params.put("remark", ""+pojo.getRemarks());

        JSONObject offlineParams = new JSONObject();
        try {
            offlineParams.put("x-session", "" + signInService.getTerminal());
            offlineParams.put("omega_customerid", "" + signInService.getAddress());
            offlineParams.put("familyname", "" + pojo.getFamilyName());
            offlineParams.put("name", "" + pojo.getName());
            offlineParams.put("mobile", "" + pojo.getMobilePhone());
            offlineParams.put("code", "");
            offlineParams.put("creditlimit",  creditOnly? 1 : 0);
            offlineParams.put("remark", ""+pojo.getRemarks());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AppController.getInstance().isInternetAvailable(activity)) {
            new ConfigAsyncRestClient(activity,modal,AppConstants.addCustomerPath, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {
                @Override
                public void onSuccess6(JSONObject response,cz.msebera.android.httpclient.Header[] header){
                    String title;
                    String message;
                    try {
                        JSONObject object = response.getJSONObject("response");
                        if (object.getString("status").equals("OK")) {
                            try {
                                String id = object.getString("CUSTOMERID");
                                // An empty CUSTOMERID becomes 0; any other value must parse as an
                                // int, or the inner catch shows a parsing alert.
                                pojo.setCustomerId(id.isEmpty() ? 0 : Integer.parseInt(id));
                                pojo.setCreditLimit(creditOnly ? 1.00 :0.00);
                                // The new customer is appended to the caller's list and saved with
                                // the definitions, so later offline searches find it.
                                customers.add(pojo);
                                modal.setCustomerInfo(customers);
                                AppController.getInstance().saveDefinitionAsync(modal);
                                if (filteredCustomers == null) {
                                    filteredCustomers=new ArrayList<>();
                                    filteredCustomers.add(pojo);
                                } else {
                                    filteredCustomers.add(pojo);

                                }
                                refreshAdapter();
                                AppController.hideProgress();
                                // The list is scrolled to the last row, which is where the new
                                // customer was appended.
                                searchRecycler.scrollToPosition(filteredCustomers.size()-1);
                                adapter.notifyItemInserted(filteredCustomers.size()-1);
                            } catch (Exception e) {
                                AppController.hideProgress();
                                title = activity.getResources().getString(R.string.appError);
                                message = activity.getResources().getString(R.string.data_parsing_error_msg) + e.toString();
                                AppController.showAlert(title, message, activity);
                            }
                        } else {
                            AppController.hideProgress();
                            title = activity.getResources().getString(R.string.appMessage);
                            message = object.getString("message") + "";
                            AppController.showAlert(title, message, activity);
                        }
                    } catch (JSONException e) {
                        AppController.hideProgress();
                    }
                }

                @Override
                public void onError(String errorDiscription){
                    String title = activity.getResources().getString(R.string.appError);
                    String message = errorDiscription + "";
                    AppController.showAlert(title, message, activity);
                }
            });
        } else {
            // Offline creation needs the user's confirmation first; cancelling it saves nothing.
            ConfirmDialog.getInstance().show(activity,activity.getResources().getString(R.string.you_are_offline_msg),new ConfirmDialog.ConfirmCallback(){
                @Override
                public void onConfirm(){

                    // temporary local id built from the current day and time
                    final int localUniqueId = Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.getDefault()).format(new Date()));
                    List<OrderCustomerInfo> allOfflineCustomers = AppController.getInstance().loadCustomerOffline();
                    List<OtherAddressPOJO> rightCustomersAddress = new ArrayList<>();
                    pojo.setCustomerId(localUniqueId);
                    // A single empty address carrying the local id is attached, so address lookups
                    // for this customer find an entry.
                    OtherAddressPOJO otherAddressPOJO = new OtherAddressPOJO();
                    otherAddressPOJO.setCustId(localUniqueId);
                    rightCustomersAddress.add(otherAddressPOJO);
                    pojo.setAddresses(rightCustomersAddress);
                    customers.add(pojo);
                    // The record is stored with the JSON parameters from above in string form next
                    // to the customer object.
                    allOfflineCustomers.add(new OrderCustomerInfo(pojo, false, ""+offlineParams));
                    AppController.getInstance().saveCustomerOffline(allOfflineCustomers);
                    if(modal!=null)modal.setCustomerInfo(customers);
                    // The updated definitions are placed in the session as well as saved, so other
                    // screens see the new customer at once.
                    AppSession.getInstance().setDefinitions(modal);
                    AppController.getInstance().saveDefinitionAsync(modal);
                    if (filteredCustomers == null) {
                        filteredCustomers=new ArrayList<>();
                        filteredCustomers.add(pojo);
                    } else {
                        filteredCustomers.add(pojo);

                    }
                    refreshAdapter();
                    searchRecycler.scrollToPosition(filteredCustomers.size()-1);
                    adapter.notifyItemInserted(filteredCustomers.size()-1);
                }
            });
        }

    }

    /**
     * Receives the chosen customer. In credit-only mode it also receives null when the dialog is
     * cancelled.
     */
    public interface CustomerSelectListener{
        public void select(POJO_SD_CUSTOMERINFO customerItem);
    }

    /**
     * When several customers share the id, the last one wins. Nothing is shown for -1 or an
     * unknown id, and the label is never hidden here once shown.
     */
    public void showCurrentCustomer(int customerId){
        POJO_SD_CUSTOMERINFO currentCustomer=null;
        if(customers!=null && customers.size()!=0 && customerId!=-1) {
            for (int i = 0; i < customers.size(); i++) {
                if(customers.get(i).getCustomerId()==customerId){
                    currentCustomer = customers.get(i);
                }
            }
        }
        if(currentCustomer!=null) {
            currentCustNameText.setVisibility(View.VISIBLE);
            currentCustNameText.setText(currentCustomer.getName() + " " + currentCustomer.getFamilyName());
        }
    }
    /**
     * A new Filter is built on every call. It matches a case-insensitive substring in the field
     * picked by the spinner, or in any of the five fields for position 0, and credit-only mode
     * also requires a limit of at least 1.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String key = constraint.toString();
                // An empty key returns results whose values are left unset, and publishResults
                // assigns that to filteredCustomers.
                if (key.isEmpty()) {
                    return new Filter.FilterResults();
                }
                List<POJO_SD_CUSTOMERINFO> filteredList = new ArrayList<>();
                int spinnerSelectedItem = filterSpinner.getSelectedItemPosition();
                for (POJO_SD_CUSTOMERINFO item : customers) {
                    boolean hasPhone=false,hasName=false, hasFamilyName=false,hasCompany=false,hasCode=false;

                    // All five fields are tested for every customer, and null fields never match.
                    // For example, "55" matches the phone "0555123"; with spinner position 3 only
                    // the family name field decides.
                    if (item.getMobilePhone() != null && item.getMobilePhone().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                        hasPhone =  true;
                    }
                    if (item.getName() != null && item.getName().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                        hasName =  true;
                    }
                    if (item.getFamilyName() != null && item.getFamilyName().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                        hasFamilyName =  true;
                    }
                    if (item.getCompany() != null && item.getCompany().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                        hasCompany =  true;
                    }
                    if (item.getCode() != null && item.getCode().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))) {
                        hasCode =  true;
                    }

                    switch (spinnerSelectedItem){
                        case 0:
                        // Any position outside 1 to 5 behaves like 0 and matches on any field.
                        default:
                            if(hasPhone || hasName || hasFamilyName || hasCompany || hasCode){
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }
                            break;

                        case 1:
                            if (hasPhone) {
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }
                            break;

                        case 2:
                            if (hasName) {
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }
                            break;
                        case 3:
                            if (hasFamilyName) {
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }

                            break;

                        case 4:
                            if (hasCompany) {
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }
                            break;

                        case 5:
                            if (hasCode) {
                                boolean finalPass = (creditOnly ? (item.getCreditLimit()>=1):true);
                                if(finalPass)filteredList.add(item);
                            }
                            break;

                    }


                }

                // The list is assigned here and again in publishResults, so filteredCustomers
                // changes before the adapter is rebuilt.
                CustomerSearchDialog.this.filteredCustomers = filteredList;
                FilterResults filterResults = new FilterResults();
                filterResults.values = CustomerSearchDialog.this.filteredCustomers;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android delivers published results on the main thread, so the adapter is rebuilt
                // there.
                filteredCustomers = (List<POJO_SD_CUSTOMERINFO>) results.values;
                refreshAdapter();
            }
        };
    }

    @Override
    public void onClick(View v) {
        // In mode 2 the New button only closes the dialog; in other modes it opens the
        // new-customer form.
        if (v == newButton) {
            if(mode==2)dialog.dismiss();
            else openNewCustomerDialog();
        }
        if (v == cancelButton) {
            dialog.dismiss();
            // Only credit-only dialogs report a cancel, by passing null to the listener.
            if (this.creditOnly){
                listener.select(null);
            }

        }

    }








}
