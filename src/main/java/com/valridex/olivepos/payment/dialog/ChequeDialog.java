/*
 * Shows a dialog that asks for a cheque amount and hands the typed text to a ChequeListener.
 * getInstance returns one shared object, and each show call overwrites its context and listener
 * and builds a new Dialog. show must set the content view before init runs, because init looks up
 * the buttons and field inside the dialog's layout. Both the confirm button and the keyboard's
 * Done action lead to submit. submit dismisses the dialog and reports the amount, or shows a toast
 * when the field is empty.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class ChequeDialog extends ApiActivity {
    TextView confirmButton, cancelButton;
    private Dialog dialog;
    private Context context;
    private static ChequeDialog instance;
    ChequeListener listener;
    private EditText amountField;

    /**
     * Created on first call and reused afterwards, so two overlapping show calls would share the
     * same dialog and listener fields.
     */
    public static ChequeDialog getInstance() {
        if (instance == null) {
            instance = new ChequeDialog();
        }

        return instance;
    }

    private void init() {

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        amountField = dialog.findViewById(R.id.et_amount);
        setTouchable(confirmButton);
        setTouchable(cancelButton);

        // Lets the Done key submit without the user tapping the confirm button.
        amountField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                }
                // Returns true for every editor action, not only Done, so every action is consumed
                // here.
                return true;
            }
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
        // The amount stays raw text: "12.50" reaches the listener as the string "12.50" and is not
        // parsed here.
        String amount = "" + amountField.getText().toString();
        if (!amountField.getText().toString().equals("")) {
            if (!amount.equals("")) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dialog.dismiss();
                listener.onSubmitted(amount);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.enter_valid_value_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Uses the context saved by show, so submit depends on show having run first.
            Toast.makeText(context, context.getResources().getString(R.string.submit_empty_value_error), Toast.LENGTH_SHORT).show();

        }
    }

    public interface ChequeListener {
        void onSubmitted(String amount);
    }

    public void show(Context context, ChequeListener listener) {
        this.context = context;
        this.listener = listener;
        // A new Dialog is created on every show; the previous one is not reused.
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.enter_cheque);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Must follow setContentView, since every findViewById in init searches the enter_cheque
        // layout.
        init();
    }
}
