/*
 * Collects a customer's name, first name, company, phone and remark, and hands them to a listener
 * when Save is pressed. Save only goes through when both name fields are non-empty. show stores
 * the listener and opens the Dialog, then init finds the fields and buttons inside the inflated
 * layout. Exit closes the dialog without calling the listener. getInstance returns one shared
 * object, so each show replaces the previous listener.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class CustomerInfoDialog extends ApiActivity {
    private static CustomerInfoDialog instance;
    private Context context;
    private Dialog dialog;

    AppCompatButton saveButton;
    AppCompatButton exitButton;

    private EditText nameField;
    private EditText firstNameField;
    private EditText companyField;
    private EditText phoneField;
    private EditText remarkField;

    OnCustomerSavedListener listener;

    public static CustomerInfoDialog getInstance(){
        if(instance == null)
            instance = new CustomerInfoDialog();
        return instance;
    }

    /**
     * Both fields are checked instead of stopping at the first failure, so each empty one gets its
     * error set. Only an exactly empty string fails; a value of only spaces passes.
     */
    private boolean validateInputs(){
        boolean isValid = true;
        if(nameField.getText().toString().equals("")){
            isValid = false;
            nameField.setError("");
        }
        if(firstNameField.getText().toString().equals("")){
            isValid = false;
            firstNameField.setError("");
        }
        return isValid;
    }

    private void init(){
        nameField = dialog.findViewById(R.id.et_name);
        firstNameField = dialog.findViewById(R.id.et_fname);
        companyField = dialog.findViewById(R.id.et_company);
        phoneField = dialog.findViewById(R.id.et_phone);
        remarkField = dialog.findViewById(R.id.et_remark);

        saveButton = dialog.findViewById(R.id.btn_save);
        exitButton = dialog.findViewById(R.id.btn_exit);

        setTouchable(saveButton);
        setTouchable(exitButton);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if(validateInputs()){
                // The three optional fields always reach the listener as non-null strings, and an
                // empty field gives "".
                String company = companyField.length() == 0 ? "" : companyField.getText().toString();
                String phone = phoneField.length() == 0 ? "" : phoneField.getText().toString();
                String remark = remarkField.length() == 0 ? "" : remarkField.getText().toString();
                listener.onCustomerSaved(nameField.getText().toString(),
                        firstNameField.getText().toString(),
                        company,
                        phone,
                        remark);
                // The dialog is dismissed only after a successful validation and listener call; on
                // failure it stays open with the errors shown.
                dialog.dismiss();
            }
        }
        if(v == exitButton)
            dialog.dismiss();
    }

    public void show(Context context, OnCustomerSavedListener listener){
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.customer_info_dialog);
        // Outside taps do not close the dialog, so leaving it needs Save or Exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    public interface OnCustomerSavedListener {
        void onCustomerSaved(String name, String firstName, String company, String phone, String remark);
    }
}
