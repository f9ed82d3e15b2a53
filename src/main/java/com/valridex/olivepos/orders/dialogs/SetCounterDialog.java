/*
 * Asks for one whole non-zero number in a small dialog and passes it to a ValueListener. show
 * stores the context and listener, builds the dialog from set_counter_dialog and then calls init
 * to find the field and buttons. onClick checks the text and only calls the listener with a value
 * other than zero.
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

public class SetCounterDialog extends ApiActivity {
    /**
     * One shared instance; each show replaces the dialog and listener, so the latest caller
     * receives the value.
     */
    private static SetCounterDialog instance;
    private Dialog dialog;
    private Context context;
    private EditText valueField;
    ValueListener listener;
    TextView confirmButton;
    TextView cancelButton;

    private void init() {
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);

        valueField = dialog.findViewById(R.id.et_amount);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
    }

    public static SetCounterDialog getInstance() {
        if (instance == null) {
            instance = new SetCounterDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dialog.dismiss();
        }
        if (v == confirmButton) {
            // Empty text gets the empty-value toast, and any other text goes to Integer.parseInt.
            // Example: 12 dismisses the dialog and reports 12, while 0 keeps it open with the
            // enter-valid-value toast.
            if (!valueField.getText().toString().equals("")) {
                int value = Integer.parseInt(valueField.getText().toString());
                if (value != 0) {
                    // Dismissed before the listener runs, so the caller's callback sees the dialog
                    // already closed.
                    dialog.dismiss();
                    listener.onValueEntered(value);
                } else {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.enter_valid_value_error),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context,
                        context.getResources().getString(R.string.submit_empty_value_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface ValueListener {
        void onValueEntered(int number);
    }

    public void show(Context context, ValueListener l) {
        this.context = context;
        listener = l;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.set_counter_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }


}
