/*
 * Asks for a new guest count in a dialog with a numeric text field and reports it to a
 * GuestCountListener, or reports a cancel. show stores the context and listener, inflates the
 * layout and shows the dialog before init looks up its views, so init cannot run earlier. The
 * count is checked in onClick when confirm is tapped.
 */
package com.valridex.olivepos.orders.tables.dialogs;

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

public class GuestCountDialog extends ApiActivity {
    private Dialog dialog;

    private Context context;
    TextView titleText;
    TextView confirmButton;
    TextView cancelButton;
    private EditText amountInput;

    private static GuestCountDialog instance;
    GuestCountDialog.GuestCountListener listener;

    public interface GuestCountListener {
        void onConfirmed(int numberOfGuests);
        void onCancelled();
    }

    private void init(){
        titleText = dialog.findViewById(R.id.title);
        titleText.setText(context.getResources().getString(R.string.new_number_of_cust));
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        amountInput = dialog.findViewById(R.id.et_amount);
        // The hint is only placeholder text; an untouched field is still empty and fails the empty
        // check in onClick.
        amountInput.setHint("1");
        // Limits the soft keyboard to digits, so the text normally parses as a non-negative int.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        setTouchable(confirmButton);
        setTouchable(cancelButton);
    }

    public static GuestCountDialog getInstance() {
        if(instance == null) {
            instance = new GuestCountDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == confirmButton){
            // Empty text shows the empty-value toast instead of being parsed.
            if(!amountInput.getText().toString().equals("")){
                int numberOfGuests = Integer.parseInt(amountInput.getText().toString());
                // Only counts above 1 pass: "1" shows the toast and keeps the dialog open, while
                // "4" closes it and reports 4.
                if(numberOfGuests > 1){
                    dialog.dismiss();
                    listener.onConfirmed(numberOfGuests);
                }else{
                    Toast.makeText(context, "Enter value grater than 1", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, context.getResources().getString(R.string.submit_empty_value_error), Toast.LENGTH_SHORT).show();
            }
        }
        if(v == cancelButton){
            dialog.dismiss();
            // Unlike confirm, cancel always closes the dialog and notifies the listener.
            listener.onCancelled();
        }
    }

    public void show(Context context, GuestCountDialog.GuestCountListener listener) {
        this.context = context;
        this.listener = listener;

        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.nofcustomer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
