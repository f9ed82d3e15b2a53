/*
 * Asks for an amount in a popup dialog and hands the typed text to a callback. getInstance keeps
 * one shared object. Each show call builds a new Dialog, stores the title, hint and listener in
 * fields, and then runs init to fill in the inflated views. onClick reads those fields, so it
 * always acts on the dialog and listener from the latest show.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class AmountConfirmDialog extends ApiActivity {

    private static AmountConfirmDialog instance;
    private Dialog dialog;
    private Context context;
    TextView confirmButton;
    TextView cancelButton;
    TextView titleView;

    private EditText amountField;
    String title;
    String hint;
    public interface OnAmountConfirmed{
        void onConfirm(String amount);
    }
    OnAmountConfirmed listener;
    public void show(Context context, String title, String hint, OnAmountConfirmed listener) {

        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        this.title = title;
        this.hint = hint;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.nofcustomer);
        // Taps outside the dialog leave it open.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Runs after setContentView, since init looks up its views in the dialog's content.
        init();

    }

    private void init(){

        confirmButton = (TextView) dialog.findViewById(R.id.button_confirm);
        cancelButton = (TextView) dialog.findViewById(R.id.button_cancel);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
        titleView = (TextView) dialog.findViewById(R.id.title);
        titleView.setText(String.valueOf(title));

        amountField = (EditText) dialog.findViewById(R.id.et_amount);
        amountField.setHint( "" + hint);


    }

    public static AmountConfirmDialog getInstance() {

        if (instance == null) {
            instance = new AmountConfirmDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton){
            dialog.dismiss();
            // The dialog is closed before the callback runs. The text is passed as typed, so an
            // empty field gives an empty string, and no number check is made here.
            listener.onConfirm("" + amountField.getText().toString());
        }
        if (v == cancelButton){
            dialog.dismiss();
        }
    }
}
