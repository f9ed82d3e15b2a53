/*
 * Shows a small dialog that asks for one number and hands it to a listener once it passes a
 * minimum check; the fillTable flag switches between a table-number prompt (minimum 1) and a
 * customer-count prompt (minimum 2). show must run first: it stores the context, flag and listener
 * on the shared instance, builds and shows the dialog, and only then calls init to find the views.
 * The confirm and cancel buttons are passed to setTouchable, and onClick compares the clicked view
 * with them to decide what happens.
 */
package com.valridex.olivepos.reservation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class CustomerCountDialog extends ApiActivity {
    /**
     * One shared instance. Each show call replaces its context, listener and dialog.
     */
    private static CustomerCountDialog instance;
    private Context context;
    private Dialog dialog;
    private OnCountSelectedListener listener;
    private EditText amountField;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    boolean fillTable;

    private void init() {
        // The views exist only after setContentView in show has run, so this must not be called
        // earlier.
        titleView = dialog.findViewById(R.id.title);

        titleView.setText(context.getResources().getString(
                fillTable ? R.string.fill_table_num_title :
                        R.string.fill_num_of_cust_title));
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        amountField = dialog.findViewById(R.id.et_amount);
        // The hint is cleared so that only the title explains what number is expected.
        amountField.setHint("");
        // The numeric keyboard admits digits only, so parseInt below gets no letters or signs.
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER);

        setTouchable(confirmButton);
        setTouchable(cancelButton);
    }

    public static CustomerCountDialog getInstance() {
        if (instance == null) {
            instance = new CustomerCountDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View view) {
        // The parent handler runs first, before this class checks which button was pressed.
        super.onClick(view);
        if (view == confirmButton) {
            if (!amountField.getText().toString().equals("")) {
                int amountVal = Integer.parseInt(amountField.getText().toString());
                // Only counts of 2 or more, or table numbers of 1 or more, are accepted. Anything
                // else keeps the dialog open and shows a toast.
                if (fillTable ? amountVal > 0 : amountVal > 1) {
                    // The dialog closes before the listener runs, so the listener can open another
                    // screen or dialog over a closed one.
                    dialog.dismiss();
                    listener.onCountSelected(amountVal);
                }
                else {
                    // For example, a customer count of 1 fails the greater-than-1 check and lands
                    // here, while the same 1 as a table number is accepted.
                    Toast.makeText(context, fillTable ? "Enter value grater than 0" : "Enter value grater than 1", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.submit_empty_value_error), Toast.LENGTH_SHORT).show();

            }
        }
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public void show(Context context, boolean fillTable, OnCountSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.fillTable = fillTable;

        // A new Dialog is built on every show, so the view fields always point into the latest
        // one.
        dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.nofcustomer);
        // Touching outside the dialog does not close it, so it is closed by its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // init runs after setContentView and show, so findViewById finds the views of the inflated
        // layout.
        init();
    }

    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }
}
