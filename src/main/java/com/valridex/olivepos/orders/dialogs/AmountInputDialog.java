/*
 * Shows a small modal dialog that asks for one decimal amount and hands it to a caller-supplied
 * AmountListener. One shared instance is reused. show stores the context, listener, title and
 * hint, builds a fresh Dialog, and only then calls init, which looks up the views inside that
 * dialog's content. The confirm button accepts any text other than empty or a lone dot, closes the
 * dialog and reports the parsed value. Cancel just closes it without calling the listener.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

/**
 * generic amount input dialog
 * */
public class AmountInputDialog extends ApiActivity {

    /**
     * Shared across calls, and each show overwrites the context, listener and dialog stored here,
     * so clicks are matched against the buttons of the latest show.
     */
    private static AmountInputDialog instance;
    private Dialog dialog;
    private Context context;
    TextView confirmButton;
    TextView cancelButton;
    TextView titleView;
    private EditText amountField;

    AmountListener listener;
    String titleText;
    String hintText;

    public static AmountInputDialog getInstance() {
        if (instance == null) {
            instance = new AmountInputDialog();
        }
        return instance;
    }

    public interface AmountListener {
        void onAmountEntered(Double amount);
    }

    public void show(Context context, String text, String hint, AmountListener listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        titleText = text;
        hintText = hint;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.nofcustomer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);

        setTouchable(confirmButton);
        setTouchable(cancelButton);

        titleView = dialog.findViewById(R.id.title);
        // Appending an empty string means a null title is shown as the text null rather than
        // passed to setText as null; the hint below does the same.
        titleView.setText(titleText + "");

        amountField = dialog.findViewById(R.id.et_amount);
        amountField.setHint(hintText + "");

    }

    @Override
    public void onClick(View v) {

        if (v == confirmButton) {
            // Only an empty field or a lone dot is rejected here; any other text goes straight to
            // Double.parseDouble.
            if (!amountField.getText().toString().equals("") && !amountField.getText().toString().equals(".")) {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // this dialog already closed.
                dialog.dismiss();
                listener.onAmountEntered(
                        Double.parseDouble(amountField.getText().toString() + ""));
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.submit_empty_value_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (v == cancelButton) {
            dialog.dismiss();
        }
    }
}
