package com.valridex.olivepos.orders.dellivery;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.base.Activation;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.ReturnHomeDialog;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.dellivery.adapters.LastOrderDeliveryAdapter;
import com.valridex.olivepos.orders.dellivery.dialogs.DispatchDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.DriverStatusDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.LastOrdersDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.OpenOrdersDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.OrderStatusDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.OtherAddressDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.OtherPhoneDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.SubregionSelectDialog;
import com.valridex.olivepos.orders.dellivery.dialogs.ZoneSelectDialog;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.WorkaroundMapFragment;
import com.valridex.olivepos.wrappers.ActivationService;
import com.valridex.olivepos.wrappers.CustomerStateItems;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Del_LastOrdersPojo;
import com.valridex.olivepos.wrappers.OrderStatusPojo;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.OtherPhonePojo;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTGROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.Subregion;
import com.valridex.olivepos.wrappers.SubregionsI18n;
import com.valridex.olivepos.wrappers.Zone;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryActivity extends ApiActivity {
    /**
     * Customer list taken from the definitions; saveCustomer and OfflineSaveAction change it in
     * place and write it back with setCustomerInfo.
     */
    List<POJO_SD_CUSTOMERINFO> customers;
    /**
     * The last map handed to drawMapMarkers, kept so later redraws can reuse it.
     */
    com.google.android.gms.maps.GoogleMap map;
    /**
     * Filled by loadLastOrders; the invoice number of its last element becomes invoiceNumber.
     */
    List<Del_LastOrdersPojo> deliveryLastOrders;
    DefinitionsModal definitions;
    List<POJO_SD_CUSTGROUPS> customerGroups;
    /**
     * Subregion entries sorted by name in loadDefinitions; positions returned by
     * SubregionSelectDialog index into this sorted order.
     */
    List<SubregionsI18n> subregionOptions;
    /**
     * Only the zones whose region id equals the branch region; ZoneSelectDialog positions and
     * address zone lookups both index this list.
     */
    List<Zone> regionZones;
    /**
     * Subregion records used by onCitySelected to map a city id to the zone id it belongs to.
     */
    List<Subregion> subregionZones;
    List<Zone> allZones;
    /**
     * The selected customer's extra phone numbers; the first one is shown in the phone field, and
     * the other-phones dialog gets the non-empty ones.
     */
    List<OtherPhonePojo> otherPhones;
    /**
     * The selected customer's addresses, never null after loadOtherAddresses; more than one turns
     * the other-address button red.
     */
    List<OtherAddressPOJO> otherAddresses;
    /**
     * Items shown in the old-orders list; loadCustomerState fills it, and populateCustomerFields
     * resets it to empty.
     */
    List<CustomerStateItems.LastOrderItem> lastOrderItems;
    /**
     * City id sent as CITYID; it comes from the chosen subregion's parent id or the selected
     * address, and stays 0 when neither set it.
     */
    int cityId = 0;
    /**
     * customer prep time
     **/
    EditText prepTimeInput;
    /**
     * Its positions line up with groupNames and customerGroups, because all three are built in the
     * same order.
     */
    Spinner groupSpinner;
    /**
     * Address label spinner; showSelectedAddress picks position 1 for a "Work" label and position
     * 0 otherwise.
     */
    Spinner addressSpinner;
    TextView driverStatusButton, backButton, reorderButton, saveOrderButton, balanceButton, newButton, searchButton, actionListButton, lastOrderButton, otherAddressButton, dispatchButton,lastOrderListButton,orderStatusButton,otherPhonesButton;
    EditText emailInput, firstNameInput, lastNameInput, mobileInput, phoneInput, balanceInput, creditLimitInput, cityInput, streetInput, floorInput, zoneInput, nearInput, appInput, postalCodeInput, remarkInput,
            internalNoteInput, firstOrderInput, lastOrderInput, orderCountInput, amountSpentInput, driverInput, operatorInput;
    ImageView backIcon;
    TextView citySignLabel;
    TextView streetSignLabel;
    TextView lastOrderMessage;
    EditText companyInput;
    RecyclerView oldOrdersList;
    android.view.View lastOrdersDivider;
    /**
     * Checked state means city and street are optional; onClick mirrors it into the session item
     * count (-1 when checked, 0 when not).
     */
    AppCompatCheckedTextView transSwitch;
    ActivationService.ActivationInfo activationInfo;
    /**
     * Comes from the "F" launch extra (default 1); it is passed on to Tablehome, DeliveryOrders
     * and resolveWorkstationCounter.
     */
    int sourceScreen = 1;
    /**
     * -1 means no saved or selected customer; the save sends "0" in that case, and balance,
     * status, other phones and last orders refuse to run.
     */
    int customerId = -1;
    int regionId;
    POJO_SD_CUSTOMERINFO customer;
    /**
     * Set to the activation coordinates or fixed defaults in setupMap, then overwritten by the
     * customer's coordinates while drawMapMarkers runs.
     */
    double latitude, longitude;
    /**
     * When non-empty, reorder saves at once with mode 1; when empty, reorder first fetches the
     * last orders to fill it.
     */
    String invoiceNumber = "";
    String orderNumber = "";
    List<String> groupNames;
    /**
     * When set, its id is sent as the address zone instead of the zone field text.
     */
    Zone selectedZone;
    SignInService signInService;
    /**
     * Static, so these fields are class-wide; each bindViews call reassigns them to the current
     * layout's views.
     */
    static EditText orderDateInput, dobInput;
    OtherAddressPOJO selectedAddress;
    /**
     * dateTimeFormat renders order times in the device locale; dateFormat writes birthdays as
     * yyyy-MM-dd with the US locale, so the digits do not depend on the device language.
     */
    static SimpleDateFormat dateTimeFormat, dateFormat;

    /**
     * Checks the form, builds the same customer and address fields twice (RequestParams for the
     * request, a JSONObject kept for the offline queue), and looks for an open delivery order.
     * Online, it posts to addCustomerPath; on an OK response it updates or appends the local
     * customer record, stores the definitions in the session and starts Tablehome with request
     * code 1. Offline, it asks for confirmation and hands all captured state to OfflineSaveAction.
     * Validation failures show an alert and send nothing.
     */
    private void saveCustomer(int mode){
        //mode 1 : reorder , 2 : new order
        if(areRequiredFieldsFilled()) {
            if(isEmailValid()) {
                // Only a new customer (id -1) is checked for a duplicate mobile number; an
                // existing customer keeps its own number without a clash.
                if (customerId == -1) {
                    if (!isMobileUnique()) {
                        AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.name_family_phone_exist_msg), this);
                        return;
                    }
                }

                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("remark", "" + remarkInput.getText());
                params.put("mobile", "" + mobileInput.getText());
                params.put("internalnote", "" + internalNoteInput.getText());
                params.put("name", "" + firstNameInput.getText());
                params.put("familyname", "" + lastNameInput.getText());
                params.put("email", "" + emailInput.getText());
                params.put("company", "" + companyInput.getText());
                params.put("creditlimit", creditLimitInput.getText().equals("") ? "0" : creditLimitInput.getText());
                params.put("dob", "" + dobInput.getText());
                params.put("code", "" + postalCodeInput.getText());
                // Stays 0 when customerGroups is null or no description matches the spinner text.
                int customerGroupId = 0;

                if (customerGroups != null) {
                    for (int i = 0; i < customerGroups.size(); i++) {
                        // The spinner shows descriptions, so the id is found by text: for example,
                        // position 2 gives groupNames[2], and the group with that same description
                        // supplies groupid.
                        if (groupNames.get(groupSpinner.getSelectedItemPosition()).equals(customerGroups.get(i).getGroupDescription())) {
                            customerGroupId = customerGroups.get(i).getGroupId();
                            break;
                        }
                    }
                }
                params.put("groupid", "" + customerGroupId);
                params.put("customerid", customerId == -1 ? "0" : "" + customerId);
                // An empty ID is sent when no address was selected.
                params.put("address[0][ID]", selectedAddress == null ? "" : "" + selectedAddress.getAddressId());
                params.put("address[0][APP]", "" + appInput.getText());
                params.put("address[0][TEL]", "" + mobileInput.getText());
                params.put("address[0][COMPLEX]", selectedAddress == null ? "" : "" + selectedAddress.getComplex());
                params.put("address[0][AVENUES]", selectedAddress == null ? "" : "" + selectedAddress.getAvenues());
                // Sends the picked zone's numeric id when a zone was chosen through the picker;
                // otherwise it sends whatever text is in the zone field.
                params.put("address[0][ZONE]", "" + (selectedZone != null ? selectedZone.getId() : zoneInput.getText()));
                params.put("address[0][NEAR]", "" + nearInput.getText());
                params.put("address[0][ZIPCODE]", "" + postalCodeInput.getText());
                params.put("address[0][STREET]", "" + streetInput.getText());
                params.put("address[0][FLOOR]", "" + floorInput.getText());
                params.put("address[0][REMARK]", "" + remarkInput.getText());
                params.put("address[0][CITY]", "" + cityInput.getText());
                params.put("address[0][CITYID]", "" + cityId);
                params.put("address[0][ADDRESSLABEL]", "" + addressSpinner.getSelectedItem());
                params.put("address[0][BLOCK]", selectedAddress == null ? "" : "" + selectedAddress.getBlock());
                // Sends -1 only when the selected address's default flag is exactly -1; a missing
                // address or flag gives 0.
                params.put("address[0][DEFAULTADD]", selectedAddress != null && selectedAddress.getDefaultAdd() != null && selectedAddress.getDefaultAdd() == -1 ? -1 : 0);

                // Mirror of the request fields, stored as text with the offline customer; unlike
                // the request, it sends address ID "0" whatever address is selected.
                JSONObject jsonObject = new JSONObject();
                try{

                    jsonObject.put("x-session", "" + signInService.getTerminal());
                    jsonObject.put("omega_customerid", "" + signInService.getAddress());
                    jsonObject.put("remark", "" + remarkInput.getText());
                    jsonObject.put("mobile", "" + mobileInput.getText());
                    jsonObject.put("internalnote", "" + internalNoteInput.getText());
                    jsonObject.put("name", "" + firstNameInput.getText());
                    jsonObject.put("familyname", "" + lastNameInput.getText());
                    jsonObject.put("email", "" + emailInput.getText());
                    jsonObject.put("company", "" + companyInput.getText());
                    jsonObject.put("creditlimit", creditLimitInput.getText().equals("") ? "0" : creditLimitInput.getText());
                    jsonObject.put("dob", "" + dobInput.getText());
                    jsonObject.put("code", "" + postalCodeInput.getText());
                    jsonObject.put("groupid", "" + customerGroupId);
                    jsonObject.put("customerid",customerId == -1 ? "0" : "" + customerId);
                    jsonObject.put("address[0][ID]", "0");
                    jsonObject.put("address[0][APP]", "" + appInput.getText());
                    jsonObject.put("address[0][TEL]", "" + mobileInput.getText());
                    jsonObject.put("address[0][COMPLEX]", selectedAddress == null ? "" : "" + selectedAddress.getComplex());
                    jsonObject.put("address[0][AVENUES]", selectedAddress == null ? "" : "" + selectedAddress.getAvenues());
                    jsonObject.put("address[0][ZONE]", "" + (selectedZone != null ? selectedZone.getId() : zoneInput.getText()));
                    jsonObject.put("address[0][NEAR]", "" + nearInput.getText());
                    jsonObject.put("address[0][ZIPCODE]", "" + postalCodeInput.getText());
                    jsonObject.put("address[0][STREET]", "" + streetInput.getText());
                    jsonObject.put("address[0][FLOOR]", "" + floorInput.getText());
                    jsonObject.put("address[0][REMARK]", "" + remarkInput.getText());
                    jsonObject.put("address[0][CITY]", "" + cityInput.getText());
                    jsonObject.put("address[0][CITYID]", "" +cityId);
                    jsonObject.put("address[0][ADDRESSLABEL]", "" + addressSpinner.getSelectedItem());
                    jsonObject.put("address[0][BLOCK]", selectedAddress == null ? "" : "" + selectedAddress.getBlock());
                    jsonObject.put("address[0][DEFAULTADD]", selectedAddress != null && selectedAddress.getDefaultAdd() != null && selectedAddress.getDefaultAdd() == -1 ? -1 : 0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Used only when the customer turns out to be new: the address built from the form
                // becomes that customer's single address and is appended to the definitions'
                // address list.
                List<OtherAddressPOJO> addresses = new ArrayList<>();
                OtherAddressPOJO otherAddressPOJOForSave = new OtherAddressPOJO();
                otherAddressPOJOForSave.setCity("" + cityInput.getText());
                otherAddressPOJOForSave.setStreet("" + streetInput.getText());
                otherAddressPOJOForSave.setFloor("" + floorInput.getText());
                otherAddressPOJOForSave.setNear("" + nearInput.getText());
                otherAddressPOJOForSave.setZone("" + zoneInput.getText());
                otherAddressPOJOForSave.setApartment("" + appInput.getText());
                otherAddressPOJOForSave.setZipCode("" + postalCodeInput.getText());

                String invoiceIdForOpenOrder = "";
                boolean isOpenOrderExist = false;
                // Picks the first open order on a delivery or pickup table; for example, table
                // 20003 sets the flag and captures its invoice, while table 12 is ignored.
                if(customer!=null){
                    // delivery and pickup orders use table numbers from 20000 on
                    for(POJO_SD_CUSTOMERINFO.POJOOPENORDERS openOrders : customer.getOpenOrders()){
                        if(openOrders.getTableNumber() != null && openOrders.getTableNumber() >= 20000){
                            isOpenOrderExist=true;
                            invoiceIdForOpenOrder = String.valueOf(openOrders.getInvoiceNumber());
                            break;
                        }
                    }
                }

                // Only a new order (mode 2) prompts about an existing open order; reorders skip
                // the prompt.
                boolean finalIsOpenOrderExist = mode == 2 && isOpenOrderExist;
                if (AppController.getInstance().isInternetAvailable(this)) {

                    new AsyncRestClient(this, AppConstants.addCustomerPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                        @Override
                        public void onSuccess5(JSONObject response, Header[] headers) {
                            Log.d("Customer/Add Response", response.toString());
                            try {
                                JSONObject jsonResponse = response.getJSONObject("response");
                                String status = jsonResponse.getString("status");

                                if (status.equals("OK")) {
                                    try {
                                        // The server returns the customer id as a string, which is
                                        // parsed here; a non-numeric value falls into the catch
                                        // below and shows the parsing alert.
                                        customerId = Integer.parseInt(jsonResponse.getString("CUSTOMERID"));
                                        orderNumber = jsonResponse.getString("ORDENUMBER");
                                        int addressId = jsonResponse.getInt("ADDRESSID");
                                        // The session guest count carries the returned address id,
                                        // the same slot showSelectedAddress fills.
                                        AppSession.getInstance().setGuestCount(addressId);
                                        // Clears any items left in the session before Tablehome
                                        // opens.
                                        AppSession.getInstance().setItems(null);
                                        boolean found = false;
                                        // Looks for the saved customer in the local list by id, so
                                        // an edited customer is updated in place rather than added
                                        // twice.
                                        for (int i = 0; i < customers.size(); i++) {

                                            if (customerId == customers.get(i).getCustomerId()) {
                                                found = true;
                                                POJO_SD_CUSTOMERINFO customerinfo = customers.get(i);
                                                customerinfo.setName("" + firstNameInput.getText());
                                                customerinfo.setFamilyName("" + lastNameInput.getText());
                                                customerinfo.setCompany("" + companyInput.getText());
                                                customerinfo.setPhone("" + phoneInput.getText());
                                                customerinfo.setCode("" + postalCodeInput.getText());//zipcode
                                                // An empty credit limit is stored as 1.0.
                                                customerinfo.setCreditLimit(Double.parseDouble(TextUtils.isEmpty(creditLimitInput.getText())? "1.0" : "" + creditLimitInput.getText()));//creditlimit
                                                customerinfo.setMobilePhone("" + mobileInput.getText());

                                                if(customers!=null) {
                                                    customers.set(i, customerinfo);
                                                }
                                                if(definitions!=null) {
                                                    definitions.setCustomerInfo(customers);
                                                }
                                                break;
                                            }
                                        }

                                        // New customer: the record is appended with a local id one
                                        // above the last entry's id (for example, last id 41 gives
                                        // 42; an empty list gives 1).
                                        if (!found) {
                                            POJO_SD_CUSTOMERINFO customerinfo = new POJO_SD_CUSTOMERINFO();

                                            customerinfo.setName("" + firstNameInput.getText());
                                            customerinfo.setFamilyName("" + lastNameInput.getText());
                                            customerinfo.setCompany("" + companyInput.getText());
                                            customerinfo.setPhone("" + phoneInput.getText());
                                            customerinfo.setCode("" + postalCodeInput.getText());//zipcode

                                            customerinfo.setId((customers.isEmpty() ? 0 : customers.get(customers.size() - 1).getId()) + 1);
                                            customerinfo.setAutomaticDiscount(0);
                                            customerinfo.setBranchId(signInService.getBranchId());
                                            customerinfo.setBrandId(signInService.getCompanyId());
                                            customerinfo.setCreditLimit(Double.parseDouble(!TextUtils.isEmpty(creditLimitInput.getText()) ? "" + creditLimitInput.getText() : "1.0"));
                                            customerinfo.setMobilePhone("" + mobileInput.getText());
                                            customerinfo.setCustomerId(customerId);
                                            otherAddressPOJOForSave.setCustId(customerId);
                                            addresses.add(otherAddressPOJOForSave);

                                            customerinfo.setAddresses(addresses);
                                            if(customers!=null){
                                                customers.add(customerinfo);
                                            }
                                            if (definitions != null) {
                                                definitions.setCustomerInfo(customers);
                                                definitions.getCustomerAddress().add(otherAddressPOJOForSave);
                                            }
                                        }

                                        // Put in the session so Tablehome, and this screen after a
                                        // restore, see the updated customer list.
                                        AppSession.getInstance().setDefinitions(definitions);

                                        // Request code 1 makes onActivityResult reset this form
                                        // when Tablehome returns RESULT_OK.
                                        Intent tableHome = new Intent(DeliveryActivity.this, Tablehome.class);
                                        tableHome.putExtra("F", sourceScreen);
                                        tableHome.putExtra("custId", customerId);
                                        tableHome.putExtra("ord", orderNumber);
                                        tableHome.putExtra("isDelivery", 1);
                                        tableHome.putExtra("setBlue", mode);
                                        // Only a reorder passes the invoice to copy from; a new
                                        // order sends an empty one.
                                        tableHome.putExtra("invoice", mode == 1 ? invoiceNumber : "");
                                        // -1 is passed when no customer object is held.
                                        tableHome.putExtra("autoDisc", customer == null ? -1 : customer.getAutomaticDiscount());

                                        AppController.hideProgress();
                                        if (finalIsOpenOrderExist){
                                            // "No" opens Tablehome for a fresh order; "Yes" lists
                                            // the customer's open orders and reopens the one
                                            // picked.
                                            ThreeOptionDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.customer_has_open_order_message), new ThreeOptionDialog.ThreeOptionCallback() {
                                                @Override
                                                public void onNo() {
                                                    startActivityForResult(tableHome, 1);
                                                    overridePendingTransition(0, 0);
                                                    resetForm();
                                                }

                                                @Override
                                                public void onYes() {
                                                    OpenOrdersDialog.getInstance().show(DeliveryActivity.this, customer.getOpenOrders(), new OpenOrdersDialog.OpenOrderListener() {
                                                        @Override
                                                        public void onOrderOpened(POJO_SD_CUSTOMERINFO.POJOOPENORDERS orders) {
                                                            // Replaces the order note with the open order's
                                                            // delivery time in milliseconds, the value
                                                            // populateCustomerFields parses as the order date.
                                                            AppSession.getInstance().setOrderNote(orders.getDeliveryTimeMs() + "");
                                                            invoiceNumber = String.valueOf(orders.getInvoiceNumber());
                                                            tableHome.putExtra("invoice", invoiceNumber);
                                                            // The reopened order's table number replaces the
                                                            // server's order number as "ord".
                                                            tableHome.putExtra("ord", String.valueOf(orders.getTableNumber()));
                                                            startActivityForResult(tableHome, 1);
                                                            overridePendingTransition(0, 0);
                                                            resetForm();
                                                        }
                                                    });

                                                }
                                            });
                                        }else {
                                            startActivityForResult(tableHome, 1);
                                            overridePendingTransition(0, 0);
                                            resetForm();
                                        }
                                        /**
                                         *this will update the definitions data locally
                                         */
                                        AppController.getInstance().saveDefinitionAsync(definitions);
                                    } catch (Exception ex) {
                                        AppController.hideProgress();
                                        AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), DeliveryActivity.this);
                                    }

                                } else {

                                    AppController.hideProgress();
                                    AppController.showAlert(getString(R.string.appMessage), "" + jsonResponse.getString("message"), DeliveryActivity.this);
                                }

                            } catch (JSONException e) {
                                // A response without the expected envelope only hides the progress
                                // indicator; no alert is shown.
                                AppController.hideProgress();
                                return;
                            }
                        }

                        @Override
                        public void onError(String error) {
                            AppController.showAlert(getString(R.string.appError), "" + error, DeliveryActivity.this);
                        }
                    });
                }else{

                    // OfflineSaveAction receives everything captured above, because it runs later,
                    // after the confirm dialog, when only the activity's fields remain.
                    ConfirmDialog.getInstance().show(this, getResources().getString(R.string.you_are_offline_msg), new OfflineSaveAction(this, otherAddressPOJOForSave, addresses, jsonObject, mode, finalIsOpenOrderExist, invoiceIdForOpenOrder));

                }
            }else{
                AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.invalid_email_msg), this);
            }
        }else{
            AppController.showAlert(getResources().getString(R.string.appMessage), getResources().getString(R.string.fields_are_blank_msg), this);
        }

    }

    /**
     * Copies selectedAddress into the address widgets; selectedAddress must be non-null. It also
     * records the address id in the session guest count and, for a numeric zone, sets selectedZone
     * to the matching region zone.
     */
    private void showSelectedAddress() {

        if(selectedAddress.getAddressId() != null) {
            AppSession.getInstance().setGuestCount(selectedAddress.getAddressId());
        }
        // The label is compared without case, so "work" or "WORK" also selects spinner position 1.
        if((""+selectedAddress.getLabelAddress()).equalsIgnoreCase("Work")){
            addressSpinner.setSelection(1);
        }else {
            addressSpinner.setSelection(0);
        }
        streetInput.setText(selectedAddress.getStreet() == null ? "" : selectedAddress.getStreet());
        floorInput.setText(selectedAddress.getFloor() == null ? "" : selectedAddress.getFloor());
        nearInput.setText(selectedAddress.getNear() == null ? "" : selectedAddress.getNear());

        try {
            for (int m = 0; m < regionZones.size(); m++) {

                // A null zone is compared as -1; a non-numeric zone throws here, and the catch
                // shows the raw zone text instead of a zone name.
                if (regionZones.get(m).getId() == (selectedAddress.getZone() == null ? -1 :Integer.parseInt(selectedAddress.getZone()))) {
                    selectedZone = regionZones.get(m);
                    zoneInput.setText(String.valueOf(regionZones.get(m).getName()));
                    break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            zoneInput.setText(String.valueOf(selectedAddress.getZone()));
        }

        cityInput.setText(selectedAddress.getCity() == null ? "" : selectedAddress.getCity());
        // The city id comes straight from the address, so a later save sends it unless the city
        // picker changes it.
        cityId = selectedAddress.getCityId();
        appInput.setText(selectedAddress.getApartment() == null ? "" : selectedAddress.getApartment());
        postalCodeInput.setText(selectedAddress.getZipCode() == null ? "" : selectedAddress.getZipCode());
    }

    /**
     * An empty email passes; a non-empty one must match Android's EMAIL_ADDRESS pattern, and a
     * mismatch also puts an inline error on the field.
     */
    private boolean isEmailValid(){
        if(!TextUtils.isEmpty(emailInput.getText())) {
            if (Patterns.EMAIL_ADDRESS.matcher(emailInput.getText()).matches()) {
                return true;
            } else {
                emailInput.setError("wrong email.");
                return false;
            }
        }else{
            return true;
        }
    }

    /**
     * First name, last name and mobile are always required; city and street are required only
     * while the session item count is not -1, which the checked trans switch sets.
     */
    private boolean areRequiredFieldsFilled(){
        boolean isBypassed = AppSession.getInstance().getItemCount() == -1;
        return !(firstNameInput.getText().toString().equals("") ||  lastNameInput.getText().toString().equals("") || mobileInput.getText().toString().equals("")||(!isBypassed && (cityInput.getText().toString().equals("") || streetInput.getText().toString().equals(""))));
    }

    /**
     * Exact string match against every cached customer's mobile number; customers without a mobile
     * are skipped.
     */
    private boolean isMobileUnique(){
        for(POJO_SD_CUSTOMERINFO customerinfo : customers){
            if(customerinfo.getMobilePhone()!= null && customerinfo.getMobilePhone().equals(mobileInput.getText().toString())){
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new adapter over lastOrderItems each call; taps on rows do nothing.
     */
    private void showLastOrders(){

        LastOrderDeliveryAdapter lastOrderDeliveryAdapter = new LastOrderDeliveryAdapter(this, lastOrderItems, (item, position) -> {});
        oldOrdersList.setAdapter(lastOrderDeliveryAdapter);
    }

    private void loadOtherAddresses(int action){//0 => load and show the dialog, 1 => no action, 2 => keep the selected item
        // A customer without addresses gets an empty list, so the code below runs with size 0.
        otherAddresses = customer.getAddresses() == null ? new ArrayList<>() : customer.getAddresses();

        if (otherAddresses != null) {
            if (otherAddresses.size() > 1) {
                otherAddressButton.setBackground(getResources().getDrawable(R.drawable.offline_red_bg));
                // Only action 0 opens the address dialog, and only when there is more than one
                // address to choose from.
                if (action == 0) {
                    showOtherAddresses();
                }
            }else {
                otherAddressButton.setBackground(getResources().getDrawable(R.drawable.complaint_save));
            }

            // Action 2 keeps the address the dialog just returned; every other action resets to
            // the first address.
            if(action!= 2) {
                // Blank placeholder, so showSelectedAddress clears the address fields when the
                // customer has no addresses.
                selectedAddress = new OtherAddressPOJO(0, "", "", "", "", "", "", "", "", "", "", "", "", "", 0);//initializing selected item with defined object
                if (otherAddresses.size() != 0) {
                    selectedAddress = otherAddresses.get(0);// set Default address as selected address
                }
            }
            showSelectedAddress();
        }
    }

    /**
     * Shows the first extra phone in the phone field; with no extra phones, the field keeps its
     * current text.
     */
    private void loadOtherPhones(){
        if(customer!= null) {
            otherPhones = customer.getOtherPhones() != null ? customer.getOtherPhones() : new ArrayList<>();
            if (otherPhones != null) {
                if (otherPhones.size()>0) {
                    phoneInput.setText(otherPhones.get(0).getNumber() == null ? "" : otherPhones.get(0).getNumber());
                }
            }
        }
    }

    /**
     * Applies the employee-config entries whose role equals the resolved workstation value and
     * whose branch matches the signed-in branch. Entry 331 decides whether name, mobile and credit
     * limit stay editable for an existing customer; entry 501 decides whether the order date can
     * be changed. Dimming applies only to locked fields. For example, an existing customer with
     * status 0 on entry 331 gets those four fields disabled and faded.
     */
    private void applyFieldPermissions(boolean isNewCustomer){

        List<POJO_GC_EMP_CONFIG> config = definitions.getEmpConfig();
        for (int i=0; i<config.size(); i++){

            if(config.get(i).getEmpRole() == AppController.resolveWorkstationCounter(definitions, signInService, sourceScreen,4,0) && signInService.getBranchId() == config.get(i).getBranchId()) {
                switch (config.get(i).getId()){
                    case 331:
                        // New customers can always edit these fields; existing ones only when the
                        // entry's status is -1.
                        mobileInput.setEnabled(isNewCustomer || config.get(i).getStatus() == -1);
                        firstNameInput.setEnabled(isNewCustomer || config.get(i).getStatus() == -1);
                        lastNameInput.setEnabled(isNewCustomer || config.get(i).getStatus() == -1);
                        creditLimitInput.setEnabled(isNewCustomer || config.get(i).getStatus() == -1);
                        if(!isNewCustomer && config.get(i).getStatus() != -1) {
                            mobileInput.setAlpha(0.3f);
                            firstNameInput.setAlpha(0.3f);
                            lastNameInput.setAlpha(0.3f);
                            creditLimitInput.setAlpha(0.3f);
                        }
                        break;
                    case 501:
                        // Status -1 disables the order date and fades it.
                        orderDateInput.setEnabled(config.get(i).getStatus() == -1 ? false: true);
                        if(config.get(i).getStatus() == -1){
                            orderDateInput.setAlpha(0.3f);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fills the form from the current customer, treating null and the literal text "null" as
     * empty, then loads phones and addresses (action 0 may open the address chooser) and clears
     * the old-orders list. After that block, the order date is set from the session order note and
     * the map is redrawn, even when there is no customer.
     */
    private void populateCustomerFields() {
        if (customer != null) {
            firstNameInput.setText(customer.getName() == null || customer.getName().equals("null") ? "" : customer.getName());
            lastNameInput.setText(customer.getFamilyName() == null || customer.getFamilyName().equals("null") ? "" : customer.getFamilyName());
            companyInput.setText(customer.getCompany() == null || customer.getCompany().equals("null") ? "" : customer.getCompany());
            phoneInput.setText(customer.getPhone() == null || customer.getPhone().equals("null") ? "" : customer.getPhone());
            mobileInput.setText(customer.getMobilePhone() == null || customer.getMobilePhone().equals("null") ? "" : customer.getMobilePhone());
            emailInput.setText(customer.getEmail() == null || customer.getEmail().equals("null") ? "" : customer.getEmail());

            firstOrderInput.setText(customer.getFirstOrder() == null ? "" : customer.getFirstOrder());

        lastOrderInput.setText(customer.getLastOrder() == null ? "" : customer.getLastOrder());
        // A count of 0 is shown as an empty field.
        orderCountInput.setText(customer.getOrderCount() == 0 ? "" : customer.getOrderCount() + "");


        try {
            internalNoteInput.setText(customer.getNote() == null ? "" : customer.getNote() + "");
        }catch (Exception e){}
        try {
            remarkInput.setText(customer.getRemarks() == null ? "" : customer.getRemarks() + "");
        }catch (Exception e){}
        // A missing credit limit is shown as 1.0, the same value saveCustomer stores for an empty
        // field.
        creditLimitInput.setText(customer.getCreditLimit().equals("null") || customer.getCreditLimit() == null ? "1.0" : customer.getCreditLimit() + "");
        balanceInput.setText(customer.getCustBalance() == null ? "0" : customer.getCustBalance() + "");

        // Keeps only the part before the first space, so a date followed by a time shows as just
        // the date.
        dobInput.setText(customer.getBirthday() == null ? "" : customer.getBirthday().split(" ")[0] + "");
        try {
            // Selects the spinner row whose group id matches the customer's group; any exception
            // here is swallowed and the selection stays unchanged.
            if (customerGroups != null || customerGroups.size() != 0) {
                for (int i = 0; i < customerGroups.size(); i++) {
                    if (customerGroups.get(i).getGroupId() == customer.getCustomerGroup()) {
                        groupSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }catch(Exception e){}
            loadOtherPhones();
            /****************************Other Address***************************************/
            loadOtherAddresses(0);

            // The list stays empty until loadCustomerState fetches this customer's items.
            lastOrderItems = new ArrayList<>();
            showLastOrders();
        }

        Calendar newTime = Calendar.getInstance();
        try {
            // The order note holds a millisecond timestamp as text; a value that does not parse
            // falls back to the fixed timestamp in the catch.
            newTime.setTimeInMillis(Long.parseLong(AppSession.getInstance().getOrderNote()));
        }catch (NumberFormatException e){
            newTime.setTimeInMillis(222000000L);
        }
        orderDateInput.setText(dateTimeFormat.format(newTime.getTime()));
        // A future order time gets the schedule background; the current time or a past one gets
        // the normal field background.
        orderDateInput.setBackground(AppController.currentTimeMillis()<newTime.getTimeInMillis()? getResources().getDrawable(R.drawable.rect_schedule_date_bg): getResources().getDrawable(R.drawable.complaint_round_edittext));
        refreshMap();
    }

    /**
     * Needs a saved customer and a connection; on an OK response, the server's Balance text is put
     * in the balance field unchanged.
     */
    private void refreshBalance(){
        if(customerId != -1){

            if (AppController.getInstance().isInternetAvailable(this)) {

                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("customerid", "" + customerId);
                params.put("source","DELIVERY");

                new AsyncRestClient(this, AppConstants.customerBalancePath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        // The progress indicator is hidden before parsing, so every success path
                        // has already cleared it.
                        AppController.hideProgress();
                        try {
                            JSONObject jsonResponse = response.getJSONObject("response");
                            String status = jsonResponse.getString("status");

                            if (status.equals("OK")) {

                                try {

                                    String customerBalance = jsonResponse.getString("Balance");
                                    balanceInput.setText(customerBalance);
                                } catch (Exception ex) {
                                    AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), DeliveryActivity.this);
                                }
                            } else {

                                AppController.showAlert(getString(R.string.appMessage), "" + jsonResponse.getString("message"), DeliveryActivity.this);
                            }

                        } catch (JSONException e) {
                            return;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        AppController.showAlert(getString(R.string.appError), "" + error, DeliveryActivity.this);
                    }
                });

            }else{
                AppController.showAlert(getString(R.string.appMessage), getResources().getString(R.string.internet_not_available_msg), DeliveryActivity.this);
            }
        }else{
            AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.save_customer_msg), DeliveryActivity.this);
        }
    }

    /**
     * Reads the launch extra, login data and activation info, and finds definitions in this order:
     * this instance, the session, Home, then persistent storage. With none found, the screen
     * finishes. Otherwise it fills the group and address spinners, filters zones to the branch
     * region, sorts subregions, turns city and zone into picker-only fields, applies new-customer
     * permissions and shows the prep time. Any exception in that setup is logged, and
     * populateCustomerFields still runs.
     */
    private void loadDefinitions() {
        sourceScreen = getIntent().getIntExtra("F", 1);
        signInService = AppController.getInstance().loadLoginData();
        activationInfo = (ActivationService.ActivationInfo) AppController.getInstance().loadActivationService().getActivationInfo().get(0);
        // A missing activation opens the Activation screen, but this method carries on loading.
        if (activationInfo == null) {
            startActivity(new Intent(this, Activation.class));
        }
        if (definitions == null) {
            definitions = AppSession.getInstance().getDefinitions();
        }
        if (definitions == null) {
            definitions = Home.getDefinitions();
        }
        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }

        if (definitions != null) {
        try {
            // Populate customers
            customers = definitions.getCustomerInfo();
            // Populate Groups
            customerGroups = definitions.getCustomerGroup();
            groupNames = new ArrayList<>();
            // groupNames follows customerGroups index for index, which saveCustomer and
            // populateCustomerFields rely on.
            for (int m = 0; m < customerGroups.size(); m++) {
                groupNames.add(customerGroups.get(m).getGroupDescription());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            groupSpinner.setAdapter(adapter);

            regionId = definitions.getBranch().getRegionId();
            regionZones = new ArrayList<>();
            allZones = new ArrayList<>();
            allZones = definitions.getZones();
            // For example, with branch region 4, only zones whose region id is 4 end up in
            // regionZones.
            for (int i = 0; i < allZones.size(); i++) {
                if (allZones.get(i).getRegionId() == regionId) {
                    regionZones.add(allZones.get(i));
                }
            }
            subregionZones = definitions.getSubregions();

            subregionOptions = definitions.getSubregionsI18n();
            // Sorted so picker positions match the names shown in the dialog; a null name sorts as
            // an empty string, before any other name.
            Collections.sort(subregionOptions, (item1, item2) -> {
                String name1 = item1.getName()== null ? "" : item1.getName();
                String name2 = item2.getName()== null ? "" : item2.getName();

                return name1.compareTo(name2);
            });
            // Focus is turned off so no keyboard appears; clicks and focus changes both open the
            // picker.
            cityInput.setFocusable(false);
            cityInput.setFocusableInTouchMode(false);
            cityInput.setOnFocusChangeListener( (view, focus) -> {
                onCityFocusChanged(view, focus);
            });
            cityInput.setOnClickListener( (view) -> {
                onCityClicked(view);
            });

            zoneInput.setFocusable(false);
            zoneInput.setFocusableInTouchMode(false);
            zoneInput.setOnFocusChangeListener( (view, focus) -> {
                onZoneFocusChanged(view, focus);
            });
            zoneInput.setOnClickListener( (view) -> {
                onZoneClicked(view);
            });

            ArrayAdapter<String> addr = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.delivery_address_spinner));
            addr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            addressSpinner.setAdapter(addr);
            // true leaves all lockable fields enabled, because the form starts with no customer.
            applyFieldPermissions(true);
            List<POJO_GC_CONFIG> config = definitions.getConfig();
            for(POJO_GC_CONFIG configData : config){
                if(configData.getLine() == 162){
                    // Prep time comes from the config entry whose line is 162, shown in minutes.
                    prepTimeInput.setText(configData.getNumber()+" min");
                    break;
                }
            }

        }catch (Exception e){
            Log.e("TAG",e.toString());
        }
            // Runs even if the setup block above threw partway.
            populateCustomerFields();
        } else {
            finish();
        }
    }

    /**
     * Looks up every widget, registers clickable views through setTouchable, creates the date
     * formats, sets the old-orders list to a vertical layout, and finally calls loadDefinitions.
     * Every call, including the one in resetForm, therefore reloads definitions and repopulates
     * the form.
     */
    private void bindViews() {
        cityInput = (EditText) findViewById(R.id.city);
        groupSpinner = (Spinner) this.findViewById(R.id.group_spinner);
        addressSpinner = (Spinner) this.findViewById(R.id.Adress_spinner);
        transSwitch = (AppCompatCheckedTextView) this.findViewById(R.id.trans_switch);
        // The switch starts unchecked, matching the visible required markers for city and street
        // set below.
        transSwitch.setChecked(false);
        setTouchable(transSwitch);

        backIcon = (ImageView) findViewById(R.id.back_icon);
        setTouchable(backIcon);
        searchButton = (TextView) findViewById(R.id.searchView);
        setTouchable(searchButton);
        backButton = (TextView) findViewById(R.id.btn_back);
        setTouchable(backButton);
        newButton = (TextView) findViewById(R.id.btn_new);
        setTouchable(newButton);
        reorderButton = (TextView)findViewById(R.id.btn_reorder);
        setTouchable(reorderButton);
        saveOrderButton = (TextView) findViewById(R.id.btn_save_order);
        setTouchable(saveOrderButton);

        orderStatusButton = (TextView) findViewById(R.id.et_btn_order_status);
        setTouchable(orderStatusButton);

        otherPhonesButton = (TextView) findViewById(R.id.et_btn_other_phones);
        setTouchable(otherPhonesButton);

        lastOrderMessage = (TextView) findViewById(R.id.lastorder_msg);
        actionListButton = (TextView) findViewById(R.id.action_list);
        setTouchable(actionListButton);
        lastOrderButton = (TextView) findViewById(R.id.btn_lastorder);
        setTouchable(lastOrderButton);
        lastOrderListButton = (TextView) findViewById(R.id.et_btn_lastorder);
        setTouchable(lastOrderListButton);

        otherAddressButton = (TextView) findViewById(R.id.otherAddress);
        setTouchable(otherAddressButton);
        dispatchButton = (TextView) findViewById(R.id.btn_dispatch);
        setTouchable(dispatchButton);
        firstNameInput = (EditText) findViewById(R.id.fname);
        creditLimitInput = (EditText) findViewById(R.id.climit);
        balanceInput = (EditText) findViewById(R.id.et_balance);
        balanceButton = (TextView) findViewById(R.id.et_btn_balance);
        setTouchable(balanceButton);
        lastNameInput = (EditText) findViewById(R.id.lname);
        companyInput = (EditText) findViewById(R.id.company);
        mobileInput = (EditText) findViewById(R.id.mobile);
        phoneInput = (EditText) findViewById(R.id.phone);
        streetInput = (EditText) findViewById(R.id.street);
        floorInput = (EditText) findViewById(R.id.floor);
        zoneInput = (EditText) findViewById(R.id.zone);
        nearInput = (EditText) findViewById(R.id.near);
        appInput = (EditText) findViewById(R.id.app);
        postalCodeInput = (EditText) findViewById(R.id.postalcode);
        remarkInput = (EditText) findViewById(R.id.remark);
        internalNoteInput = (EditText) findViewById(R.id.internal_note);
        prepTimeInput = (EditText)findViewById(R.id.edt);
        emailInput = (EditText) findViewById(R.id.email);
        dobInput = (EditText) findViewById(R.id.dob);
        setTouchable(dobInput);

        lastOrdersDivider = findViewById(R.id.last_orders_div);
        firstOrderInput = (EditText) findViewById(R.id.forder);
        lastOrderInput = (EditText) findViewById(R.id.lorder);
        orderCountInput = (EditText) findViewById(R.id.no_of_orders);
        amountSpentInput = (EditText) findViewById(R.id.amount_spent);
        driverInput = (EditText) findViewById(R.id.ldriver);
        operatorInput = (EditText) findViewById(R.id.loperator);
        citySignLabel = findViewById(R.id.cityMandatorySign);
        streetSignLabel = findViewById(R.id.streetMandatorySign);
        // Shown by default because city and street are required until the trans switch is checked.
        citySignLabel.setVisibility(android.view.View.VISIBLE);
        streetSignLabel.setVisibility(android.view.View.VISIBLE);
        orderDateInput = (EditText) findViewById(R.id.order_date);
        setTouchable(orderDateInput);
        // Order times show weekday, month, day, year and 24-hour time in the device locale.
        dateTimeFormat = new SimpleDateFormat("E,MMM dd, yyyy, HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        oldOrdersList = (RecyclerView) findViewById(R.id.old_orders);
        driverStatusButton = (TextView) findViewById(R.id.btn_driver_status);
        setTouchable(driverStatusButton);


        oldOrdersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        oldOrdersList.setLayoutManager(layoutManager);

        loadDefinitions();
    }

    /**
     * Callback for a customer picked in the customer search
     * @param customerinfo
     */
    private void onCustomerSelected(POJO_SD_CUSTOMERINFO customerinfo){
        // Makes the picked customer current, resets the order time to now, fetches stats without
        // showing the item list (type 0), fills the form, and then applies the existing-customer
        // locks so they act on the filled fields.
        if (customerinfo != null) {
            customerId = customerinfo.getCustomerId();
            customer = customerinfo;
            setCurrentTime();
            loadCustomerState(0);
            populateCustomerFields();
            applyFieldPermissions(false);
        }
    }

    private void onCityFocusChanged(View view, boolean focus){
        // Hides the soft keyboard on every focus change, but opens the picker only when the field
        // gains focus.
        AppController.hideKeyboardForActivity(this);
        if (focus) {

            showCityPicker();
        }
    }

    private void onCityClicked(View view){
        showCityPicker();
    }

    private void onZoneFocusChanged(View view, boolean focus){
        AppController.hideKeyboardForActivity(this);
        if (focus) {

            showZonePicker();
        }
    }

    private void onZoneClicked(View view){
        showZonePicker();
    }

    /**
     * Uses the activation coordinates when present, or the fixed defaults otherwise, then draws
     * markers once the map fragment delivers its map asynchronously; without the fragment, nothing
     * is drawn.
     */
    private void setupMap() {
        latitude = activationInfo.getLatitude() != null ? activationInfo.getLatitude() : 33.897844;
        longitude = activationInfo.getLongitude() != null ? activationInfo.getLongitude() : 35.564746;
        // Get map fragment's map
        WorkaroundMapFragment f = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            f.getMapAsync(map -> {
                drawMapMarkers(map);
            });

    }

    /**
     * Keeps the newest map, clears it and draws up to two markers: the store, from activation
     * info, and the customer, from selectedAddress. The camera moves to each marker at zoom 10, so
     * the view ends on the last marker drawn. A touch listener then stops the page's ScrollView
     * from taking map drags.
     */
    private void drawMapMarkers(com.google.android.gms.maps.GoogleMap googleMap) {
        if (googleMap != null)
            map = googleMap;
        if (map != null) {
            map.clear();
            for (int m = 0; m < 2; m++) {
                String address = "",
                        city = "",
                        state = "";
                    if (m == 0) {//Home Marker
                        address = activationInfo.getAddress() != null ? activationInfo.getAddress() : "";
                        city = activationInfo.getCity() != null ? activationInfo.getCity() : "";
                        state = activationInfo.getState() != null ? activationInfo.getState() : "";
                    } else {//Customer Marker (Delivery)
                        try {
                            // A null selectedAddress or unparsable coordinates throws here, and
                            // the customer marker is skipped.
                            latitude = Double.parseDouble(selectedAddress.getLat());
                            longitude = Double.parseDouble(selectedAddress.getLng());
                        } catch (Exception e) {
                            continue;
                        }
                        address = selectedAddress.getMapAddress() != null ? selectedAddress.getMapAddress() : "";
                        city = selectedAddress.getCity() != null ? selectedAddress.getCity() : "";
                        state = selectedAddress.getState() != null ? selectedAddress.getState() : "";
                    }

                    // For the customer marker, these are the coordinates just parsed, and they
                    // stay in the fields after drawing.
                    LatLng coordinates = new LatLng(latitude, longitude);
                    map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(coordinates).title(address + "," + city + "," + state)).showInfoWindow();
                    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coordinates, 10));

            }

            ScrollView mainScrollView = (ScrollView) findViewById(R.id.deliv_scroll);
            Fragment mapFragment = getSupportFragmentManager().findFragmentById(R.id.map);
            // Throws when the layout has no map fragment.
            Objects.requireNonNull(mapFragment);

            ((WorkaroundMapFragment) mapFragment).setTouchListener(new WorkaroundMapFragment.TouchListener() {
                @Override
                public void onTouched() {
                    // Keeps the enclosing ScrollView from taking the gesture, so drags pan the map
                    // instead of scrolling the page.
                    mainScrollView.requestDisallowInterceptTouchEvent(true);


                }
            });
        }
    }

    private void reloadOtherPhones(){
        loadOtherPhones();
    }

    /**
     * The position indexes the sorted subregionOptions. The city id becomes that entry's parent
     * id, and the zone is looked up through the subregion with that id. For example, parent id 7
     * finds subregion 7, whose zone id 3 selects region zone 3. The zone is left as it was when
     * regionZones is empty or no zone matches.
     */
    private void onCitySelected(int position){
        cityId = subregionOptions.get(position).getParentId();
        cityInput.setText(String.valueOf(subregionOptions.get(position).getName()));
        if (regionZones != null && regionZones.size() != 0) {
            for (int m = 0; m < subregionZones.size(); m++) {

                if (subregionZones.get(m).getId() == cityId) {
                    try {
                        for (int n = 0; n < regionZones.size(); n++) {
                            if (regionZones.get(n).getId() == subregionZones.get(m).getZoneId()) {
                                selectedZone = regionZones.get(n);
                                zoneInput.setText(String.valueOf(regionZones.get(n).getName()));
                                break;
                            }
                        }
                        // Stops at the first subregion with a matching id, whether or not a zone
                        // was found.
                        break;
                    }catch (Exception e){
                        break;
                    }
                }
            }

        }

    }

    private void onZoneSelected(int position){
        zoneInput.setText(String.valueOf(regionZones.get(position).getName()));
        selectedZone = regionZones.get(position);
    }

    /**
     * Puts the chosen hour and minute on the date picked earlier; a time before now is rejected
     * with a toast, and an accepted one is shown and stored as the order note in milliseconds.
     */
    private void onTimeSet(Calendar newTime, TimePicker tPicker, int hourOfDay, int minute){
        newTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
        newTime.set(Calendar.MINUTE,minute);

        if(newTime.getTimeInMillis() >= AppController.currentTimeMillis()){
            orderDateInput.setText(dateTimeFormat.format(newTime.getTime()));
            AppSession.getInstance().setOrderNote(newTime.getTimeInMillis()+"");
            // Any accepted future time gets the schedule background.
            orderDateInput.setBackground(AppController.currentTimeMillis()<newTime.getTimeInMillis()? getResources().getDrawable(R.drawable.rect_schedule_date_bg): getResources().getDrawable(R.drawable.complaint_round_edittext));
        }
        else
            Toast.makeText(this, "Invalid Time selected", Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the picked day to the shared calendar, then opens a 24-hour time picker preset to
     * the time when the date picker was opened.
     */
    private void onDateSet(Calendar newTime, Calendar timeNow, DatePicker viewObj, int year, int month, int dayOfMonth){

        newTime.set(year,month,dayOfMonth);
        TimePickerDialog tpd = new TimePickerDialog(this, (view, hourOfDay, minute) -> onTimeSet(newTime, view, hourOfDay, minute), timeNow.get(Calendar.HOUR_OF_DAY),timeNow.get(Calendar.MINUTE),true);
        tpd.show();
    }

    private void refreshMap() {
        // Posted to the UI thread because it is also reached from dialog callbacks.
        runOnUiThread(() -> {
            setupMap();
        });
    }

    private void showCityPicker() {
        // Nothing opens before loadDefinitions has built the list.
        if (subregionOptions != null) {
            new SubregionSelectDialog().show(this, subregionOptions, (position) -> {
                onCitySelected(position);
        });
        }
    }

    private void showZonePicker() {
        if (regionZones != null) {
            new ZoneSelectDialog().show(this, regionZones, (position) -> {
                onZoneSelected(position);
             });
        }
    }

    /**
     * Opens the address chooser; a selection is kept (action 2) and the map is redrawn, while
     * cancelling reloads the first address without reopening the dialog (action 1).
     */
    private void showOtherAddresses(){

        if(otherAddresses != null) {
            OtherAddressDialog dialog = OtherAddressDialog.newInstance();

            dialog.show(this, customer, definitions, new OtherAddressDialog.OtherAddressListener() {
                @Override
                public void onAddressSelected(OtherAddressPOJO selectedADD) {
                    selectedAddress = selectedADD;
                    loadOtherAddresses(2);//after selecting address
                    refreshMap();
                }

                @Override
                public void onCancelled() {
                    loadOtherAddresses(1);//after clicking cross
                }
            });
        }
    }

    private void setCurrentTime(){

        // Stores the current time in the session order note, which populateCustomerFields reads as
        // the order date.
        Calendar timeNow = Calendar.getInstance();
        timeNow.setTimeInMillis(System.currentTimeMillis());
        AppSession.getInstance().setOrderNote(timeNow.getTimeInMillis()+"");
    }

    /**
     * Clears the ids and the invoice, replaces the customer with an empty object, and rebinds all
     * views, which reloads definitions and fills the form from that empty customer. Then the stats
     * fields are cleared and the order date is set to now with the normal background.
     */
    public void resetForm(){

        customerId = -1;
        invoiceNumber="";
        orderNumber = "";
        customer = new POJO_SD_CUSTOMERINFO();
        bindViews();
        driverInput.setText("");
        amountSpentInput.setText("");
        operatorInput.setText("");

        orderDateInput.setText(dateTimeFormat.format((System.currentTimeMillis())));
        orderDateInput.setBackground(getResources().getDrawable(R.drawable.complaint_round_edittext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        // Item count 0 makes city and street required; guest count 0 clears any address id carried
        // over.
        AppSession.getInstance().setItemCount(0);
        AppSession.getInstance().setGuestCount(0);
        setCurrentTime();
        AppConstants.isSyncing = false;

        // Views must be bound before anything reads them; this also loads definitions and fills
        // the form.
        bindViews();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State comes back from the session, not from the bundle; a stored customer id of 0 counts
        // as no customer.
        definitions = AppSession.getInstance().getDefinitions();
        customer = AppSession.getInstance().getCustomerInfo();
        if(customer!=null){
            customerId = customer.getCustomerId() == 0? -1 : customer.getCustomerId();
        }
        // Runs after onCreate's bindViews, so the form is refilled with the restored customer.
        loadDefinitions();
    }

    @Override
    protected void onResume() {
        AppController.getInstance().flushDeleteTableStatus();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
        // Saved to the session so onRestoreInstanceState can read them back.
        AppSession.getInstance().setDefinitions(definitions);
        AppSession.getInstance().setCustomerInfo(customer);
    }

    @Override
    protected void onPause() {
        AppController.hideKeyboardForActivity(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        AppController.hideKeyboardForActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(android.view.View view) {
        super.onClick(view);
        if(view == transSwitch){
            // Toggles the switch by hand and mirrors its state into the session item count that
            // areRequiredFieldsFilled reads.
            if (transSwitch.isChecked()) {
                transSwitch.setChecked(false);
                AppSession.getInstance().setItemCount(0);
                citySignLabel.setVisibility(android.view.View.VISIBLE);
                streetSignLabel.setVisibility(android.view.View.VISIBLE);
            } else {
                transSwitch.setChecked(true);
                AppSession.getInstance().setItemCount(-1);
                citySignLabel.setVisibility(android.view.View.GONE);
                streetSignLabel.setVisibility(android.view.View.GONE);
            }
        }
        if(view == backButton){
            // When an update is pending, the return-home dialog is used instead of a plain
            // confirm-and-finish.
            if(AppController.getPreference(AppConstants.updateAvailableKey).equals("true")){
                ReturnHomeDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.are_you_sure_msg));
            }else {
                ConfirmDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.are_you_sure_msg), DeliveryActivity.this::finish);
            }
        }
        if (view == otherAddressButton) {
            // Other addresses need a saved customer; the dialog opens only when the customer has
            // at least one address.
            if(customer == null || customerId == -1){
                AppController.showAlert(getResources().getString(R.string.notice_title), getResources().getString(R.string.save_customer_msg), this);
            }else {
                if (otherAddresses.size() > 0) {
                    showOtherAddresses();
                }
            }
        }
        if(view == dobInput){
            showDobPicker();
        }
        if(view == backIcon){
            if(AppController.getPreference(AppConstants.updateAvailableKey).equals("true")){
                ReturnHomeDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.are_you_sure_msg));
            }else {
                ConfirmDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.are_you_sure_msg), DeliveryActivity.this::finish);
            }
        }
        if(view == balanceButton){
            refreshBalance();
        }

        if(view == orderDateInput){
            showOrderDatePicker();
        }
        if(view == saveOrderButton){
            saveCustomer(2);
        }
        // Without an invoice, loadLastOrders(-1) takes the last order's invoice and then saves
        // with mode 1 itself.
        if(view == reorderButton){
            if(invoiceNumber == null || invoiceNumber.isEmpty()){
                loadLastOrders(-1);
            }else {
                saveCustomer(1);
            }
        }
        if(view == newButton){
            ConfirmDialog.getInstance().show(DeliveryActivity.this, getResources().getString(R.string.sure_to_clear_msg),new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Resets the order time and makes city and street required again before the
                    // form is cleared.
                    setCurrentTime();
                    AppSession.getInstance().setItemCount(0);

                    runOnUiThread(
                            DeliveryActivity.this::resetForm
                    );
                }
            });
        }
        if ( view == searchButton) {
            if(definitions!= null && definitions.getCustomerInfo() != null){
                 showCustomerSearch();
            }
        }

        if ( view == actionListButton) {
            // DeliveryOrders receives the definitions through the session.
            AppSession.getInstance().setDefinitions(definitions);
            Intent intent = new Intent(this, DeliveryOrders.class);
            intent.putExtra("scrf", sourceScreen);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        if ( view == dispatchButton) {
            DispatchDialog.getInstance().show(this,definitions);
        }

        if(view == lastOrderButton){
            // Type 1 also shows the last-order items in the list.
            loadCustomerState(1);
        }
        if(view == lastOrderListButton){
            loadLastOrders(0);
        }
        if(view == otherPhonesButton){
            if(customer == null || customerId == -1){
                AppController.showAlert(getResources().getString(R.string.notice_title), getResources().getString(R.string.save_customer_msg), this);
            }else {
                // Blank numbers are left out of the dialog; its callback reloads the phone field
                // afterwards.
                List<OtherPhonePojo> nonEmpty = new ArrayList<>();
                for(OtherPhonePojo phone: otherPhones){
                    if(phone.getNumber() !=null && !phone.getNumber().isEmpty()){
                        nonEmpty.add(phone);
                    }
                }
                OtherPhoneDialog.newInstance().show(this, definitions, customerId, nonEmpty, this::reloadOtherPhones);
            }

        }
        if(view == orderStatusButton){

            showOrderStatus();
        }
        if (view == driverStatusButton) {
            DriverStatusDialog.getInstance().show(this, signInService);
        }

    }

    /**
     * Does nothing until the customer list and definitions are loaded; a picked customer goes
     * through onCustomerSelected.
     */
    public  void showCustomerSearch(){
        if(customers!= null && definitions!= null) {
            CustomerSearchDialog.getInstance().show(this, signInService, definitions, customers, 2, false,-1, new CustomerSearchDialog.CustomerSelectListener() {
                @Override
                public void select(POJO_SD_CUSTOMERINFO customerinfo) {
                    onCustomerSelected(customerinfo);
                }

            });
        }
    }

    /**
     * Needs a connection and a saved customer. The "response" array is parsed into order statuses;
     * an empty result shows a toast, any other result opens the status dialog. A non-OK meta
     * status only switches the last-orders area to its message.
     */
    public void showOrderStatus(){

        if (AppController.getInstance().isInternetAvailable(this)) {

            if(customerId != -1) {
                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("customerid", "" + customerId);

                new AsyncRestClient(this, AppConstants.deliveryOrderStatusPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        try {

                            String meta = response.getJSONObject("meta").getString("status");

                            if (meta.equals("OK")) {
                                try {
                                    List<OrderStatusPojo> orders = Arrays.asList(new GsonBuilder().create().fromJson(response.getJSONArray("response").toString(), OrderStatusPojo[].class));
                                    if(orders == null || orders.size() == 0){
                                        Toast.makeText(DeliveryActivity.this, getResources().getString(R.string.no_order_found_msg), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    OrderStatusDialog.getInstance().show(DeliveryActivity.this, orders);
                                } catch (Exception ex) {
                                    AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), DeliveryActivity.this);
                                }

                            } else {
                                lastOrdersDivider.setVisibility(View.GONE);
                                lastOrderMessage.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // The network error text is not shown, only a fixed message.
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred", DeliveryActivity.this);
                    }
                });
            }else{
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.save_customer_msg), DeliveryActivity.this);
            }
        } else {
            AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_internet_msg), DeliveryActivity.this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is Tablehome; a successful return starts a fresh order with the current
        // time and required address fields.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                setCurrentTime();
                AppSession.getInstance().setItemCount(0);
                resetForm();
            }
        }
    }

    /**
     * Empty, so the hardware back key does nothing; the screen is left only through the confirm
     * dialogs on the back button and back icon.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches stats for the current customer and fills driver, amount spent and operator. With no
     * items, it shows the message and an empty list whatever the type; with items, only orderType
     * 1 continues to showLastOrders. For example, type 0 with three items returns right after the
     * divider is shown.
     */
    public void loadCustomerState(int orderType){

        if (AppController.getInstance().isInternetAvailable(DeliveryActivity.this)) {

            if(customerId != -1) {
                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());

                params.put("source", "DELIVERY");
                params.put("customerid", "" + customerId);


                new AsyncRestClient(DeliveryActivity.this, AppConstants.deliveryCustomerStatPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        try {
                            JSONObject jsonResponse = response.getJSONObject("response");
                            String meta = response.getJSONObject("meta").getString("status");

                            if (meta.equals("OK")) {
                                try {


                                    Gson parser = new GsonBuilder().create();
                                    CustomerStateItems orderlList = parser.fromJson(jsonResponse.toString(), CustomerStateItems.class);

                                    CustomerStateItems.CustomerStat customerStats  = orderlList.getCustomerStat();
                                    // String.valueOf turns the total amount into display text.
                                    String totalAmount = String.valueOf(customerStats.getTotalAmount());

                                    String lastDriver = customerStats.getLastDriver()!=null? ""+ customerStats.getLastDriver():"";
                                    String lastOperator = String.valueOf(orderlList.getLastOperator());



                                    driverInput.setText(lastDriver);
                                    amountSpentInput.setText(totalAmount);
                                    operatorInput.setText(lastOperator);

                                    lastOrderItems = orderlList.getLastOrderItems();
                                    if(lastOrderItems == null || lastOrderItems.size() == 0){
                                        lastOrderMessage.setVisibility(View.VISIBLE);
                                        lastOrdersDivider.setVisibility(View.GONE);
                                        lastOrderItems = new ArrayList<>();
                                    }else {
                                        lastOrdersDivider.setVisibility(View.VISIBLE);
                                        lastOrderMessage.setVisibility(View.GONE);

                                        if (orderType != 1) {
                                            return;
                                        }
                                    }
                                    showLastOrders();
                                } catch (Exception ex) {
                                    AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), DeliveryActivity.this);
                                }

                            } else {
                                lastOrdersDivider.setVisibility(View.GONE);
                                lastOrderMessage.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred", DeliveryActivity.this);
                    }
                });
            }else{
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.save_customer_msg), DeliveryActivity.this);
            }
        } else {
            AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_internet_msg), DeliveryActivity.this);
        }

    }


    /**
     * Opens at today and blocks future days; the picked day is written with the yyyy-MM-dd format.
     */
    public void showDobPicker(){

        try {
            final Calendar c = Calendar.getInstance();
            final Calendar newTime = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (DatePickerDialog.OnDateSetListener) (view, year, monthOfYear, dayOfMonth) -> {
                newTime.set(year, monthOfYear, dayOfMonth);
                dobInput.setText(dateFormat.format(newTime.getTime()));

            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }catch (Exception e){}
    }

    /**
     * Fetches the customer's last orders and takes the invoice number of the last element in the
     * "message" array. Mode -1 then saves as a reorder at once; any other mode opens the
     * last-orders dialog. An empty list shows a toast and leaves invoiceNumber unchanged.
     */
    public void loadLastOrders(int mode){

        if (AppController.getInstance().isInternetAvailable(DeliveryActivity.this)) {
            if (customerId != -1) {
                RequestParams params = new RequestParams();

                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("source", "DELIVERY");
                params.put("customerid", "" + customerId);

                new AsyncRestClient(DeliveryActivity.this, AppConstants.lastOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        try {

                            String meta = response.getJSONObject("meta").getString("status");

                            if (meta.equals("OK")) {
                                try {

                                    JSONObject jsonResponse = response.getJSONObject("response");
                                    Gson parser = new GsonBuilder().create();

                                    deliveryLastOrders = Arrays.asList(parser.fromJson(jsonResponse.getJSONArray("message").toString(), Del_LastOrdersPojo[].class));

                                    if (deliveryLastOrders == null || deliveryLastOrders.size() == 0){
                                        Toast.makeText(DeliveryActivity.this, getResources().getString(R.string.no_order_found_msg), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The last entry of the returned array supplies the invoice;
                                    // for a list of three, index 2 is used.
                                    invoiceNumber = deliveryLastOrders.get(deliveryLastOrders.size() - 1).getInvoiceNumber() + "";

                                    if(mode == -1){
                                        saveCustomer(1);
                                        return;
                                    }

                                    showLastOrderPopup();

                                } catch (Exception ex) {
                                    AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), DeliveryActivity.this);
                                }

                            } else {
                                lastOrdersDivider.setVisibility(View.GONE);
                                lastOrderMessage.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred", DeliveryActivity.this);
                    }
                });
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.save_customer_msg), DeliveryActivity.this);
            }
        } else {
            AppController.showAlert(getResources().getString(R.string.appAlert), getResources().getString(R.string.no_internet_msg), DeliveryActivity.this);
        }
    }

    /**
     * The customer returned by the dialog replaces the current one, and its invoice is then
     * reordered through saveCustomer with mode 1.
     */
    public void showLastOrderPopup(){

        LastOrdersDialog.newInstance().show(this, definitions, deliveryLastOrders, customer, new LastOrdersDialog.LastOrdersListener() {
            @Override
            public void addCustomer(POJO_SD_CUSTOMERINFO customerinfo) {

                invoiceNumber = customerinfo.getInvoiceId() + "";
                customer = customerinfo;
                customerId = customer.getCustomerId();
                saveCustomer(1);
            }
        });
    }

    /**
     * Chains the date picker into onDateSet, which then opens the time picker; setting the minimum
     * one second in the past keeps today selectable.
     */
    public void showOrderDatePicker(){
        try {
            final Calendar c = Calendar.getInstance();
            final Calendar newTime = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (datePicker, year, monthOfYear, dayOfMonth) -> onDateSet(newTime, c, datePicker, year, monthOfYear, dayOfMonth), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);//setting to current time
            datePickerDialog.show();
        }catch (Exception e){}
    }

}
