/*
 * Shows a modal form for adding or editing one customer phone number, with a label, number and
 * extension, and reports the result to a PhoneSaveListener. show stores the activity, phone id,
 * existing phone and listener, and init binds the views, picks add or edit wording from the id and
 * fills in existing values. Pressing OK validates the form and posts the phone to the add-phone
 * endpoint. Only a reply whose meta status is OK passes a new phone object to the listener and
 * closes the dialog. Errors, other statuses and a missing connection show a toast and leave the
 * dialog open.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.OtherPhonePojo;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneDialog extends ApiActivity {

    private Activity activity;
    private Dialog dialog;
    PhoneSaveListener listener;
    TextView titleView, okButton, exitButton;
    EditText numberInput, extensionInput;
    /**
     * A phoneId above 0 selects the edit title and the Update button, and phoneId is sent to the
     * server as id. customerId stays 0 unless an existing phone supplies it.
     */
    int customerId , phoneId = 0;
    Spinner labelSpinner;
    OtherPhonePojo phone;
    private static PhoneDialog instance;

    public interface PhoneSaveListener{
        void onPhoneSaved(OtherPhonePojo phone);
    }
    public static PhoneDialog newInstance() {
        instance = new PhoneDialog();
        return instance;
    }

    /**
     * Both number and extension must be non-empty. If either is empty, both fields get the
     * required mark.
     */
    private boolean validateFields() {
        if (!numberInput.getText().toString().equals("") && !extensionInput.getText().toString().equals(""))
            return true;
        else {
            numberInput.setError("*Required");
            extensionInput.setError("*Required");
            return false;
        }
    }

    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.titles);
        titleView.setText(phoneId>0 ? activity.getResources().getString(R.string.edit_phone_title) : activity.getResources().getString(R.string.add_new_phone));
        exitButton = (TextView) dialog.findViewById(R.id.btn_exit);
        okButton = (TextView) dialog.findViewById(R.id.btn_ok);
        okButton.setText(phoneId > 0 ? activity.getResources().getString(R.string.update_text) : activity.getResources().getString(R.string.add_text));
        setTouchable(exitButton);
        setTouchable(okButton);
        // populateFields relies on these label positions: "Work" is 1, "Personal" is 2, and any
        // other label is 0.
        labelSpinner = (Spinner) dialog.findViewById(R.id.Adress_spinner);

        ArrayAdapter<String> labelAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.getResources().getStringArray(R.array.phone_label_spinner));
        labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        labelSpinner.setAdapter(labelAdapter);

        numberInput = (EditText) dialog.findViewById(R.id.number);
        extensionInput = (EditText) dialog.findViewById(R.id.extension);
        populateFields();
    }

    private void populateFields() {
        if (phone != null) {
            customerId = phone.getCustomerId();
            numberInput.setText(phone.getNumber()==null?"" : "" + phone.getNumber());
            extensionInput.setText(phone.getExtension()== null ? "" : "" + phone.getExtension());
            try {
                // A null description throws inside the try, which leaves the spinner on its first
                // entry.
                labelSpinner.setSelection((phone.getDescription()).equalsIgnoreCase("Work")?1:phone.getDescription().equalsIgnoreCase("Personal")?2:0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * id drives both the add or edit wording and the id sent to the server; existingPojo only
     * fills the fields.
     */
    public void show(Activity activity,int id, OtherPhonePojo existingPojo, PhoneSaveListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.phone = existingPojo;
        this.phoneId = id;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_phone_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void returnPhone() {
        Integer ignore = 1;
        // Passes the constant 1 as the first and third constructor arguments. The label, number
        // and extension come from the current form.
        OtherPhonePojo pojo = new OtherPhonePojo(ignore,customerId,ignore,""+labelSpinner.getSelectedItem(),""+numberInput.getText(),""+extensionInput.getText());
        listener.onPhoneSaved(pojo);
        dialog.dismiss();
    }

    public void savePhone() {
        boolean isConnectedToTheInternet = AppController.getInstance().isInternetAvailable(activity);
        if (isConnectedToTheInternet) {
            RequestParams paramsData = new RequestParams();
            paramsData.put("omega_customerid", "" +  AppController.getInstance().loadActiveUser().getOmegaCustomerId());
            paramsData.put("customerid",""+ customerId);
            paramsData.put("id",""+phoneId);
            paramsData.put("description",""+labelSpinner.getSelectedItem());
            paramsData.put("number",""+numberInput.getText());
            paramsData.put("ext",""+extensionInput.getText());
            new AsyncRestClient(activity, AppConstants.addPhoneNumberPath, paramsData, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    AppController.hideProgress();
                    try {
                        // Reads the status under "meta", whereas the address dialog reads it under
                        // "response".
                        JSONObject responseObj=response.getJSONObject("meta");
                        String status = responseObj.getString("status");
                        if (status.equals("OK")) {
                            returnPhone();
                        } else Toast.makeText(activity,"Response Failed",Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        Toast.makeText(activity, "Response Exception", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // Request errors only show the message, and nothing is returned to the
                    // listener.
                    Toast.makeText(activity,""+errorMessage,Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Unlike addresses, phones have no offline path: without a connection nothing is
            // returned and the dialog stays open.
            Toast.makeText(activity, activity.getResources().getString(R.string.no_internet_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if(v==okButton)
            if (validateFields())
                savePhone();
        if (v == exitButton) {
            dialog.dismiss();
        }
    }
}
