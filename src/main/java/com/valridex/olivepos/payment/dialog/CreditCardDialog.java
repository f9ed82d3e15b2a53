/*
 * Shows a dialog asking for a card number and an expiry and passes both strings to a
 * CreditCardListener. One shared instance is reused, and each show replaces its context, listener
 * and Dialog before init binds the views from the enter_credit_card layout. The confirm button and
 * the Done action on the expiry field both call submit. submit validates the two fields in order
 * and either reports them or marks the first empty field with an error.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class CreditCardDialog extends ApiActivity {
    TextView confirmButton, cancelButton;
    private Dialog dialog;
    private Context context;
    private static CreditCardDialog instance;
    CreditCardListener listener;
    private EditText cardNumberField, expiryField;

    /**
     * Lazily created once; later calls return the same object with whatever state the last show
     * left in it.
     */
    public static CreditCardDialog getInstance() {
        if (instance == null) {
            instance = new CreditCardDialog();
        }

        return instance;
    }

    private void init() {

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        cardNumberField = dialog.findViewById(R.id.et_cc);
        expiryField = dialog.findViewById(R.id.et_exp);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
        // Only the expiry field submits on Done, since it is the last field filled in.
        expiryField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
            }
            return true;
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == confirmButton) {
            submit();
        }

        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public void submit() {
        // Clears old errors first, so a message from an earlier attempt does not linger once the
        // field is filled.
        cardNumberField.setError(null);
        expiryField.setError(null);
        String cardNumber = "" + cardNumberField.getText().toString();
        String expiry = "" + expiryField.getText().toString();
        // The card number is checked before the expiry: if both are empty, only the card field
        // gets an error, and the expiry error appears on the next attempt.
        if (!cardNumber.equals("")) {
            if (!expiry.equals("")) {

                // The card number and expiry are passed on as entered, with no format or length
                // checks here.
                dialog.dismiss();
                listener.onSubmitted(cardNumber, expiry);

            } else {
                expiryField.setError(context.getResources().getString(R.string.enter_expiry_date));
            }
        } else {
            cardNumberField.setError(context.getResources().getString(R.string.enter_credit_card_no));
        }
    }

    public interface CreditCardListener {
        void onSubmitted(String cardNumber, String expiry);
    }

    public void show(Context context, CreditCardListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.enter_credit_card);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // init runs after the layout is set and the dialog is shown, so its findViewById calls can
        // find the fields.
        init();
    }
}
