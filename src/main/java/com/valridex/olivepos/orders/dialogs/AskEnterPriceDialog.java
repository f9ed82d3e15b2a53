/*
 * Asks for a number on a custom T9 keypad instead of the system keyboard. The prompt, hint,
 * maximum length and button text are chosen by an integer input type. show resets the stored
 * values, creates the keypad and registers this object with AppController; init then places the
 * keypad in the layout and calls updatePrompt. Keypad submissions arrive through onValueSubmitted
 * into amount. The confirm button uses amount, priceValue, inputType and subType to decide whether
 * to report one value, ask for a second one or show an error toast, and type 59 is the only
 * two-step flow, ending in onAmountAndPriceEntered.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.utils.AppController;

public class AskEnterPriceDialog extends ApiActivity implements T9KeyboardView.T9KeyListener {
    private static AskEnterPriceDialog instance;
    private Dialog dialog;
    private Context context;
    PriceListener listener;
    TextView confirmButton;
    TextView cancelButton;
    TextView promptView;
    T9KeyboardView keypad;
    ViewGroup keypadContainer;
    /**
     * Holds the last value reported through onValueSubmitted; show resets it to zero on every call
     * because the instance is shared.
     */
    Double amount = 0.0;
    /**
     * Holds the first confirmed value of the type 59 flow; zero means that first step has not
     * happened yet.
     */
    Double priceValue = 0.0;
    int inputType = 0;
    int subType = 0;

    public static AskEnterPriceDialog getInstance() {
        if (instance == null) {
            instance = new AskEnterPriceDialog();
        }
        return instance;
    }

    public interface PriceListener {
        void onAmountEntered(Double amount);

        void onAmountAndPriceEntered(Double price, Double amount);
    }

    /**
     * Sets the keypad limit, hint, prompt and button text from inputType. An unlisted type returns
     * early, so the confirm button keeps its layout text. Example: type 29 allows 7 characters and
     * labels the button with the enterPrice string.
     */
    private void updatePrompt() {
        String text = "";
        switch (inputType) {
            case 119:
                keypad.setMaxLength(2);
                keypad.setHint(context.getString(R.string.enterInvoice));
                promptView.setText(context.getString(R.string.enterInvoice) + " ?");
                text = context.getString(R.string.save);
                break;
            case 59:
                keypad.setMaxLength(5);
                keypad.setHint(context.getString(R.string.enterweight));
                promptView.setText(context.getString(R.string.enterweight_price) + " ?");
                text = context.getString(R.string.enterweight);
                break;
            case 39:
                keypad.setMaxLength(5);
                keypad.setHint(context.getString(R.string.enterunit));
                promptView.setText(context.getString(R.string.enterunit) + " ?");
                text = context.getString(R.string.enterunit);
                break;
            case 49:
                keypad.setMaxLength(5);
                keypad.setHint(context.getString(R.string.qty));
                promptView.setText(context.getString(R.string.enterQty) + " ?");
                text = context.getString(R.string.enterQty);
                break;
            case 29:
                keypad.setMaxLength(7);
                keypad.setHint(context.getString(R.string.enterPrice));
                promptView.setText(context.getString(R.string.enterPrice) + " ?");
                text = context.getString(R.string.enterPrice);
                break;
            case 19:
                keypad.setMaxLength(5);
                // Within type 19, subType 12 switches the prompts from weight to quantity.
                if (subType == 12) {
                    keypad.setHint(context.getString(R.string.enterQty));
                    promptView.setText(context.getString(R.string.enterQty) + " ?");
                    text = context.getString(R.string.enterQty);
                } else {
                    keypad.setHint(context.getString(R.string.enterweight));
                    promptView.setText(context.getString(R.string.enterweight) + " ?");
                    text = context.getString(R.string.enterweight);
                }
                break;
            default:
                return;
        }

        confirmButton.setText(text);
    }

    private void init() {
        keypadContainer = dialog.findViewById(R.id.KeyBoardView);
        // show replaces a zero subType with 2, so this check always passes; only subType -1
        // switches the keypad to its quantity input.
        if (subType != 0) {
            switch (subType) {
                case -1:
                    keypad.showQuantityInput();
                    break;
            }
        }
        // Adds the keypad built in show, so show must create it before calling init.
        keypadContainer.addView(keypad);
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        promptView = dialog.findViewById(R.id.titleT);
        setTouchable(confirmButton);
        setTouchable(cancelButton);
        // Runs last because it writes to promptView and confirmButton, which are found just above.
        updatePrompt();

    }

    public void show(Context context, int type, int subType, PriceListener l) {
        this.context = context;
        this.listener = l;
        this.inputType = type;
        // A zero subType is stored as 2, so init never sees zero.
        this.subType = subType == 0 ? 2 : subType;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the dialog window from taking input focus, so digits come from the T9 keypad
        // rather than the soft keyboard.
        dialog.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        this.amount = 0D;
        this.priceValue = 0D;
        keypad = new T9KeyboardView(context);
        keypad.showSimpleInput();
        // Registers this instance with AppController as the custom listener; amount only changes
        // through onValueSubmitted.
        AppController.getInstance().setCustomListener(this);
        dialog.setContentView(R.layout.ask_enter_price);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }


    @Override
    public void onValueSubmitted(Double amountEntered) {
        amount = amountEntered;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Trace for type 59: enter 3 and confirm, and priceValue becomes 3 and the keypad is reset
        // with a 7-character limit. Then enter 12 and confirm, and onAmountAndPriceEntered(3, 12)
        // is called, so the first value always goes in the price argument.
        if (v == confirmButton) {
            if (!amount.equals(0d)) {
                if (inputType != 59) {
                    dialog.dismiss();
                    listener.onAmountEntered(amount);
                } else {
                    if (priceValue.equals(0d)) {
                        priceValue = amount;
                        keypadContainer.removeAllViews();
                        // The keypad is detached, submitted, switched back to simple input and
                        // attached again before its limit and hint are changed for the second
                        // value.
                        keypad.submitInput();
                        keypad.showSimpleInput();
                        keypadContainer.addView(keypad);
                        keypad.setMaxLength(7);
                        keypad.setHint(context.getString(R.string.enterPrice));
                        confirmButton.setText(context.getString(R.string.enterPrice));
                    } else {
                        dialog.dismiss();
                        listener.onAmountAndPriceEntered(priceValue, amount);
                    }
                }
            } else if (inputType == 59 && !priceValue.equals(0d)) {
                dialog.dismiss();
                listener.onAmountAndPriceEntered(priceValue, amount);
            } else if (subType == 12 || inputType == 29) {
                dialog.dismiss();
                listener.onAmountEntered(amount);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.submit_empty_value_error), Toast.LENGTH_SHORT).show();
            }
        }
        if (v == cancelButton) {
            dialog.dismiss();
        }
    }

    /**
     * Required by T9KeyListener; this dialog ignores next presses.
     */
    @Override
    public void onNextClicked(Double num) {

    }

}
