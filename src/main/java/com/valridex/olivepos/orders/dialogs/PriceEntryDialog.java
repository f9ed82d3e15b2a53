/*
 * Collects a number from an on-screen T9 keypad in a dialog and hands it to a PriceEntryListener.
 * show resets state, creates the keypad, registers this object with AppController as its custom
 * listener, inflates the layout and then runs init, which places the keypad and sets its length
 * limit, hint and labels from inputType. onValueSubmitted stores each reported value into price.
 * For input type 59 the confirm button takes two entries, a weight and then a price, before
 * calling onPriceAndQuantityConfirmed; every other type confirms once through onPriceConfirmed.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.utils.AppController;

public class PriceEntryDialog extends ApiActivity implements T9KeyboardView.T9KeyListener {
    /**
     * One shared instance from getInstance; show resets the per-entry state before each use.
     */
    private static PriceEntryDialog instance;

    private Dialog dialog;

    ViewGroup keyboardContainer;
    T9KeyboardView keyboard;
    TextView confirmButton, cancelButton, titleView;
    PriceEntryListener listener;
    private Context context;

    /**
     * price holds the latest submitted value; pendingPrice holds the first entry of the type 59
     * flow, with 0.0 meaning none has been taken yet.
     */
    Double price = 0.0, pendingPrice = 0.0;

    /**
     * inputType picks the keypad setup; variant picks quantity or weight labels for type 19, and
     * -1 switches the keypad to quantity input.
     */
    int inputType = 0, variant = 0;

    public interface PriceEntryListener {
        void onPriceConfirmed(Double price);
        void onPriceAndQuantityConfirmed(Double price, Double qty);
    }

    /**
     * Sets the keypad length limit and labels per input type, e.g. 29 allows 7 characters and 119
     * allows 2; other types keep the keypad defaults and layout labels.
     */
    private void configureForInput() {
        switch (inputType) {
            case 19:
                keyboard.setMaxLength(5);
                // Type 19 is labelled as a quantity only for variant 12, otherwise as a weight.
                if (variant == 12) {
                    keyboard.setHint(context.getString(R.string.enterQty));
                    titleView.setText(context.getString(R.string.enterQty) + " ?");
                    confirmButton.setText(context.getString(R.string.enterQty));
                } else {
                    keyboard.setHint(context.getString(R.string.enterweight));
                    titleView.setText(context.getString(R.string.enterweight) + " ?");
                    confirmButton.setText(context.getString(R.string.enterweight));
                }

                break;
            case 49:
                keyboard.setMaxLength(5);
                keyboard.setHint(context.getString(R.string.qty));
                titleView.setText(context.getString(R.string.enterQty) + " ?");
                confirmButton.setText(context.getString(R.string.enterQty));
                break;
            case 59:
                keyboard.setMaxLength(5);
                keyboard.setHint(context.getString(R.string.enterweight));
                titleView.setText(context.getString(R.string.enterweight_price) + " ?");
                confirmButton.setText(context.getString(R.string.enterweight));
                break;
            case 119:
                keyboard.setMaxLength(2);
                keyboard.setHint(context.getString(R.string.enterInvoice));
                titleView.setText(context.getString(R.string.enterInvoice) + " ?");
                confirmButton.setText(context.getString(R.string.save));
                break;
            case 39:
                keyboard.setMaxLength(5);
                keyboard.setHint(context.getString(R.string.enterunit));
                titleView.setText(context.getString(R.string.enterunit) + " ?");
                confirmButton.setText(context.getString(R.string.enterunit));
                break;
            case 29:
                keyboard.setMaxLength(7);
                keyboard.setHint(context.getString(R.string.enterPrice));
                titleView.setText(context.getString(R.string.enterPrice) + " ?");
                confirmButton.setText(context.getString(R.string.enterPrice));
                break;
        }
    }

    /**
     * Needs the keypad created in show and the layout already set on the dialog.
     */
    private void init() {
        keyboardContainer = dialog.findViewById(R.id.KeyBoardView);
        // show maps variant 0 to 2, so only an explicit -1 reaches here.
        if (variant != 0 && variant == -1) {
            keyboard.showQuantityInput();
        }
        keyboardContainer.addView(keyboard);

        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        titleView = dialog.findViewById(R.id.titleT);
        setTouchable(confirmButton);
        setTouchable(cancelButton);

        // Runs last because it writes to titleView and confirmButton, found just above.
        configureForInput();
    }

    public static PriceEntryDialog getInstance() {
        if (instance == null) {
            instance = new PriceEntryDialog();
        }
        return instance;
    }

    @Override
    public void onValueSubmitted(Double data) {
        price = data;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton) {
            // Example: first confirm with price 1.25 stores it as pendingPrice and swaps the
            // keypad to a 7-character price entry; a second confirm with price 9.0 calls the
            // listener with 9.0 and 1.25.
            if (inputType == 59) {
                if (pendingPrice.equals(0.0)) {
                    pendingPrice = price;
                    keyboardContainer.removeAllViews();
                    keyboard.submitInput();
                    keyboard.showSimpleInput();
                    // The keypad is removed and re-added so it is shown again in its simple-input
                    // form.
                    keyboardContainer.addView(keyboard);
                    keyboard.setMaxLength(7);
                    keyboard.setHint(context.getString(R.string.enterPrice));
                    confirmButton.setText(context.getString(R.string.enterPrice));
                } else {
                    dialog.dismiss();
                    // The first entry (weight) goes into qty and the second (price) into the price argument.
                    listener.onPriceAndQuantityConfirmed(price, pendingPrice);
                }
            } else {
                // Dismissed before the listener runs, so the listener can open another dialog.
                dialog.dismiss();
                listener.onPriceConfirmed(price);
            }
        }

        // Cancel only dismisses; the listener is not told.
        if (v == cancelButton) {
            dialog.dismiss();
        }
    }

    public void show(Context context, int mode, int variant, PriceEntryListener listener) {
        this.context = context;
        this.listener = listener;
        this.inputType = mode;
        this.variant = variant;
        // 0 is treated as variant 2.
        if (this.variant == 0)
            this.variant = 2;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A non-focusable window does not take input focus, so the system keyboard stays away and
        // input comes from the T9 keypad.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Reset here because the shared instance keeps values from its last use.
        price = 0.0;
        pendingPrice = 0.0;

        // Created before init, which adds it to the container and configures it.
        keyboard = new T9KeyboardView(context);
        keyboard.showSimpleInput();
        AppController.getInstance().setCustomListener(this);

        dialog.setContentView(R.layout.ask_enter_price);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }

    /**
     * Next-key events are ignored by this dialog.
     */
    @Override
    public void onNextClicked(Double data) {

    }
}
