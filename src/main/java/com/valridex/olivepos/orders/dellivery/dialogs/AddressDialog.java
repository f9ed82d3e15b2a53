/*
 * Shows a modal form for adding, editing or viewing one customer delivery address, and hands the
 * result to an AddressSaveListener. show stores the caller's activity, mode, customer, address and
 * definitions, and builds the dialog. init then binds the views, wires the city and zone pickers
 * from the definitions and copies the existing address into the fields. Pressing OK validates the
 * form and, when online, posts the whole customer record with this single address to the
 * add-customer endpoint. A reply with status OK, a malformed reply, a request error or no
 * connection each end in returnAddress, which passes the address on with an offline flag and
 * closes the dialog.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OtherAddressPOJO;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.Subregion;
import com.valridex.olivepos.wrappers.SubregionsI18n;
import com.valridex.olivepos.wrappers.Zone;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDialog extends ApiActivity {

    private Activity activity;
    private Dialog dialog;
    AddressSaveListener listener;
    TextView titleView, okButton, exitButton;
    EditText cityInput, streetInput, floorInput, avenueInput, complexInput,
            blockInput, telInput, zoneInput, apartmentInput, nearInput,
            zipCodeInput, remarkInput;
    NestedScrollView scrollView;
    Spinner defaultSpinner, labelSpinner;
    /**
     * Selects the form's behaviour: 1 edits an existing address (edit title, Update button,
     * original address id kept), 2 only displays it (OK just closes), and any other value adds a
     * new one. Any value other than 0 also keeps the soft keyboard hidden.
     */
    int mode = 0;
    /**
     * customerId stays 0 unless an existing address supplies it. cityId comes from the existing
     * address or from the parent id of the picked city entry, and is sent as CITYID.
     */
    int customerId, cityId = 0, regionId;
    POJO_SD_CUSTOMERINFO customer;
    OtherAddressPOJO address;
    DefinitionsModal definitions;
    /**
     * allZones holds every zone from the definitions, and zones holds only those whose region id
     * equals the branch's region id. Both the zone picker and the city-to-zone lookup use zones.
     */
    List<Zone> zones, allZones;
    List<Subregion> subregions;
    List<SubregionsI18n> subregionsI18n;
    /**
     * Set only through the pickers; while it is null, saveAddress sends the zone field's text
     * instead of a zone id.
     */
    Zone selectedZone;
    private static AddressDialog instance;
    View remarkContainer;

    public interface AddressSaveListener {
        void onAddressSaved(OtherAddressPOJO address, boolean offline);
    }

    public static AddressDialog newInstance() {
        instance = new AddressDialog();
        return instance;
    }

    /**
     * Both city and street must be non-empty. If either is empty, both fields get the required
     * mark and false is returned, so saveAddress is not reached.
     */
    private boolean validateFields() {
        if (!cityInput.getText().toString().equals("") && !streetInput.getText().toString().equals(""))
            return true;

        else {
            cityInput.setError("*Required");
            streetInput.setError("*Required");
            return false;
        }
    }

    /**
     * Must run after show has set the content view, because every lookup reads the inflated dialog
     * layout and the activity's resources.
     */
    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.titles);
        titleView.setText(mode == 1 ? activity.getResources().getString(R.string.edit_address_title) : mode == 2 ? activity.getResources().getString(R.string.address_text) : activity.getResources().getString(R.string.add_new_address));
        exitButton = (TextView) dialog.findViewById(R.id.btn_exit);
        okButton = (TextView) dialog.findViewById(R.id.btn_ok);
        okButton.setText(mode == 1 ? activity.getResources().getString(R.string.update_text) : mode == 2 ? activity.getResources().getString(R.string.close) : activity.getResources().getString(R.string.add_text));
        setTouchable(exitButton);
        setTouchable(okButton);
        defaultSpinner = (Spinner) dialog.findViewById(R.id.default_spinner);
        labelSpinner = (Spinner) dialog.findViewById(R.id.Adress_spinner);
        cityInput = (EditText) dialog.findViewById(R.id.city);
        // The label order matters: populateFields maps a "Work" label to position 1 and any other
        // label to position 0.
        ArrayAdapter<String> labelAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.delivery_address_spinner));
        labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        labelSpinner.setAdapter(labelAdapter);
        // Position 0 (Yes) is stored as -1 and position 1 (No) as 0, both in returnAddress and in
        // the DEFAULTADD request parameter.
        String[] arraySpinner = new String[]{activity.getResources().getString(R.string.yes_text), activity.getResources().getString(R.string.no_text)};
        ArrayAdapter<String> defaultAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, arraySpinner);
        defaultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        defaultSpinner.setAdapter(defaultAdapter);

        scrollView = (NestedScrollView) dialog.findViewById(R.id.newAdr_scroll);
        streetInput = (EditText) dialog.findViewById(R.id.street);
        floorInput = (EditText) dialog.findViewById(R.id.floor);
        avenueInput = (EditText) dialog.findViewById(R.id.avenue);
        complexInput = (EditText) dialog.findViewById(R.id.complex);
        blockInput = (EditText) dialog.findViewById(R.id.block);
        telInput = (EditText) dialog.findViewById(R.id.tel);
        zoneInput = (EditText) dialog.findViewById(R.id.zone);
        apartmentInput = (EditText) dialog.findViewById(R.id.app);
        nearInput = (EditText) dialog.findViewById(R.id.near);
        zipCodeInput = (EditText) dialog.findViewById(R.id.zipCode);
        remarkInput = (EditText) dialog.findViewById(R.id.remark);
        remarkContainer = dialog.findViewById(R.id.remarkView);

        // Starting with empty lists means the pickers and lookups see empty data rather than null
        // when no definitions were passed.
        subregions = new ArrayList<>();
        subregionsI18n = new ArrayList<>();
        zones = new ArrayList<>();
        allZones = new ArrayList<>();

        // Without definitions, the city and zone fields stay ordinary editable text fields with no
        // pickers attached.
        if (definitions != null) {
            regionId = definitions.getBranch().getRegionId();
            allZones = definitions.getZones();
            // keep only the zones that belong to the current region
            for (int i = 0; i < allZones.size(); i++) {
                if (allZones.get(i).getRegionId() == regionId)
                    zones.add(allZones.get(i));
            }
            subregions = definitions.getSubregions();
            subregionsI18n = definitions.getSubregionsI18n();
            // Sorts the city entries by name for the picker and treats a null name as empty, so
            // such entries sort first. Picker positions index this sorted list.
            Collections.sort(subregionsI18n, (first, second) ->
                    (first.getName() == null ? "" : first.getName()).compareTo(second.getName() != null ? second.getName() : ""));

            // The field cannot take focus or open the keyboard. The click listener opens the city
            // picker in every mode, while the focus path only reacts in mode 0.
            cityInput.setFocusable(false);
            cityInput.setFocusableInTouchMode(false);
            cityInput.setOnFocusChangeListener((v, hasFocus) -> {
                AppController.hideKeyboardForActivity(activity);
                if (hasFocus && mode == 0) {
                    showCityPicker();
                }
            });
            cityInput.setOnClickListener(v -> showCityPicker());

            zoneInput.setFocusable(false);
            zoneInput.setFocusableInTouchMode(false);
            zoneInput.setOnFocusChangeListener((v, hasFocus) -> {
                AppController.hideKeyboardForActivity(activity);
                if (hasFocus && mode == 0) {
                    showZonePicker();
                }
            });
            zoneInput.setOnClickListener(v -> showZonePicker());
        }
        // Runs last so that the existing address overwrites the freshly bound, empty fields.
        populateFields();

    }

    private void showCityPicker() {
        new SubregionSelectDialog().show(activity, subregionsI18n, position -> onCitySelected(position));
    }

    /**
     * Maps a picker position to a city and then to its zone. For example, an entry with parent id
     * 7 sets cityId to 7, the subregion with id 7 supplies zone id 3, and the zone with id 3 in
     * the region-filtered list becomes selectedZone and fills the zone field. If no subregion or
     * zone matches, the previous zone text and selection stay.
     */
    private void onCitySelected(int position) {
        cityId = subregionsI18n.get(position).getParentId();
        cityInput.setText(String.valueOf(subregionsI18n.get(position).getName()));
        int i1 = 0;
        if (zones != null && zones.size() != 0) {
            // fill in the zone that belongs to the chosen city
            for (int i = 0; i < subregions.size(); i++) {
                if (subregions.get(i).getId() == cityId) {
                    try {
                        for (i1 = 0; i1 < zones.size(); i1++) {
                            if (zones.get(i1).getId() == subregions.get(i).getZoneId()) {
                                selectedZone = zones.get(i1);
                                zoneInput.setText(String.valueOf(zones.get(i1).getName()));
                                break;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Only the first subregion with the matching id is used.
                    break;
                }
            }
        }
    }

    private void showZonePicker() {
        if (zones != null)
            new ZoneSelectDialog().show(activity, zones, position -> onZoneSelected(position));
    }

    /**
     * position indexes the region-filtered zones list, the same list the picker was given.
     */
    private void onZoneSelected(int position) {
        zoneInput.setText(String.valueOf(zones.get(position).getName()));
        selectedZone = zones.get(position);
    }

    /**
     * Does nothing when no address was given, which leaves the form empty for a new address. Null
     * values become empty text.
     */
    private void populateFields() {
        if (address != null) {
            customerId = address.getCustId();
            cityId = address.getCityId();
            cityInput.setText(address.getCity() == null ? "" : "" + address.getCity());
            zoneInput.setText(address.getZone() == null ? "" : "" + address.getZone());
            streetInput.setText(address.getStreet() == null ? "" : "" + address.getStreet());
            avenueInput.setText(address.getAvenues() == null ? "" : "" + address.getAvenues());
            floorInput.setText(address.getFloor() == null ? "" : "" + address.getFloor());
            complexInput.setText(address.getComplex() == null ? "" : "" + address.getComplex());
            blockInput.setText(address.getBlock() == null ? "" : "" + address.getBlock());
            telInput.setText(address.getTel() == null ? "" : "" + address.getTel());
            apartmentInput.setText(address.getApartment() == null ? "" : "" + address.getApartment());
            nearInput.setText(address.getNear() == null ? "" : "" + address.getNear());
            zipCodeInput.setText(address.getZipCode() == null ? "" : "" + address.getZipCode());
            remarkInput.setText(address.getRemark() == null ? "" : "" + address.getRemark());
            // A null label throws inside the try, which leaves the spinner on its first entry.
            try {
                if (address.getLabelAddress().equalsIgnoreCase("Work")) {
                    labelSpinner.setSelection(1);
                } else {
                    labelSpinner.setSelection(0);
                }
            } catch (Exception e) {
            }
            try {
                // Only -1 selects Yes; null or any other value selects No. This mirrors
                // returnAddress, which writes -1 for Yes.
                if (address.getDefaultAdd() != null) {
                    if (address.getDefaultAdd() == -1) {
                        defaultSpinner.setSelection(0);
                    } else {
                        defaultSpinner.setSelection(1);
                    }
                } else {
                    defaultSpinner.setSelection(1);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entry point: every other method relies on the fields assigned here. init runs only after the
     * dialog is shown, so its views exist.
     */
    public void show(Activity activity, int mode, POJO_SD_CUSTOMERINFO customer, OtherAddressPOJO address, DefinitionsModal modal, AddressSaveListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.customer = customer;
        this.address = address;
        this.mode = mode;
        this.definitions = modal;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (mode!= 0)
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.setContentView(R.layout.new_adrs_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    /**
     * Builds a fresh address from the current field text rather than changing the passed-in one.
     * In mode 1 the original address id is copied so the listener can match the edited record.
     * offline is true whenever the server did not confirm the save.
     */
    private void returnAddress(boolean offline) {
        OtherAddressPOJO address = new OtherAddressPOJO(
                customerId,
                "" + cityInput.getText(),
                "" + streetInput.getText(),
                "" + avenueInput.getText(),
                "" + floorInput.getText(),
                "" + complexInput.getText(),
                "" + blockInput.getText(),
                "" + telInput.getText(),
                "" + zoneInput.getText(),
                "" + apartmentInput.getText(),
                "" + nearInput.getText(),
                "" + zipCodeInput.getText(),
                "" + remarkInput.getText(),
                "" + labelSpinner.getSelectedItem(),
                (defaultSpinner.getSelectedItemPosition() == 0 ? -1 : 0));
        if (mode == 1)
            address.setAddressId(this.address.getAddressId());
        listener.onAddressSaved(address, offline);
        dialog.dismiss();
    }

    public void saveAddress() {
        // When online, the full customer record is sent again together with the address. When
        // offline, the address goes straight back to the listener, flagged as offline.
        boolean isConnectedToTheInternet = AppController.getInstance().isInternetAvailable(activity);
        if (isConnectedToTheInternet) {
            RequestParams paramsData = new RequestParams();
            paramsData.put("omega_customerid", "" + AppController.getInstance().loadActiveUser().getOmegaCustomerId());
            paramsData.put("customerid", "" + customerId);
            paramsData.put("name", "" + (customer.getName() == null ? "" : customer.getName()));
            // Sends only the text before the first space of the stored birthday, which drops any
            // time part after it.
            paramsData.put("dob", "" + (customer.getBirthday() == null ? "" : "" + customer.getBirthday().split(" ")[0]));
            paramsData.put("code", "" + zipCodeInput.getText());
            paramsData.put("email", "" + (customer.getEmail() == null ? "" : customer.getEmail()));
            paramsData.put("familyname", "" + (customer.getFamilyName() == null ? "" : customer.getFamilyName()));
            // Company and mobile also treat the literal text "null" as empty.
            paramsData.put("company", "" + (customer.getCompany() == null || customer.getCompany().equals("null") ? "" : customer.getCompany()));
            paramsData.put("groupid", "" + customer.getCustomerGroup());
            paramsData.put("remark", "" + remarkInput.getText());
            paramsData.put("mobile", "" + (customer.getMobilePhone() == null || customer.getMobilePhone().equals("null") ? "" : customer.getMobilePhone()));
            // A missing credit limit is sent as "1.0".
            paramsData.put("creditlimit", customer.getCreditLimit() == null ? "1.0" : "" + customer.getCreditLimit());
            paramsData.put("internalnote", "" + (customer.getNote() == null ? "" : customer.getNote()));
            // In edit mode the existing address id is sent; otherwise the mode value itself is
            // sent, which is 0 when adding.
            paramsData.put("address[0][ID]", mode == 1 ? "" + address.getAddressId() : "" + mode);
            paramsData.put("address[0][APP]", "" + apartmentInput.getText());
            paramsData.put("address[0][TEL]", "" + telInput.getText());
            paramsData.put("address[0][COMPLEX]", "" + complexInput.getText());
            paramsData.put("address[0][AVENUES]", "" + avenueInput.getText());
            paramsData.put("address[0][ZONE]", "" + (selectedZone != null ? selectedZone.getId() : zoneInput.getText()));
            paramsData.put("address[0][NEAR]", "" + nearInput.getText());
            paramsData.put("address[0][ZIPCODE]", "" + zipCodeInput.getText());
            paramsData.put("address[0][STREET]", "" + streetInput.getText());
            paramsData.put("address[0][FLOOR]", "" + floorInput.getText());
            paramsData.put("address[0][REMARK]", "" + remarkInput.getText());
            paramsData.put("address[0][CITY]", "" + cityInput.getText());
            paramsData.put("address[0][CITYID]", "" + cityId);
            paramsData.put("address[0][ADDRESSLABEL]", "" + labelSpinner.getSelectedItem());
            paramsData.put("address[0][BLOCK]", "" + blockInput.getText());
            paramsData.put("address[0][DEFAULTADD]", defaultSpinner.getSelectedItemPosition() == 0 ? -1 : 0);
            new AsyncRestClient(activity, AppConstants.addCustomerPath, paramsData, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        JSONObject responseObj = response.getJSONObject("response");
                        String status = responseObj.getString("status");
                        // Only status OK returns the address as saved online. Any other status
                        // shows the server's message in an alert and leaves the dialog open for
                        // another try.
                        if (status.equals("OK")) {
                            returnAddress(false);
                        } else {
                            AppController.showAlert(activity.getResources().getString(R.string.appMessage), "" + responseObj.getString("message"), activity);
                        }

                    } catch (JSONException e) {
                        // A reply without the expected fields is handled like a failed request:
                        // the address is returned flagged as offline.
                        Toast.makeText(activity, "OFFLINE SAVED :: Response Exception", Toast.LENGTH_LONG).show();
                        returnAddress(true);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Request errors also return the address as offline, so the form never stays
                    // blocked on the network.
                    Toast.makeText(activity, "OFFLINE SAVED :: " + errorMessage, Toast.LENGTH_LONG).show();
                    returnAddress(true);
                }
            });
        } else {
            Toast.makeText(activity, "OFFLINE SAVED :: No internet", Toast.LENGTH_SHORT).show();
            returnAddress(true);
        }
    }

    @Override
    public void onClick(View v) {
        // In display mode OK only closes the dialog; in the other modes it saves only after
        // validation passes.
        if (v == okButton) {
            if (mode == 2)
                dialog.dismiss();
            else if (validateFields())
                saveAddress();
        }
        if (v == exitButton) {
            dialog.dismiss();
        }
    }
}
