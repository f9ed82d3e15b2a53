/*
 * Collects a whole-number discount percentage on a T9KeyboardView keypad inside a dialog and
 * reports it to a DiscountListener. show resets the state, builds the keypad and the window, then
 * runs init to attach the keypad to the layout. The keypad callbacks do the rest: onValueSubmitted
 * stores the value, and onNextClicked closes the dialog and reports it. One shared instance from
 * getInstance serves every caller.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.T9KeyboardView;
import com.valridex.olivepos.utils.AppController;

public class DiscountDialog extends ApiActivity implements T9KeyboardView.T9KeyListener{
    private Dialog dialog;

    ImageView cancelButton;
    ViewGroup keyboardView;
    T9KeyboardView keypad;
    /**
     * Holds the last submitted value as an int; 0 means nothing usable has been entered.
     */
    int percent;
    private static DiscountDialog instance;
    DiscountDialog.DiscountListener listener;

    public interface DiscountListener {
        void onSelected(int percent);
    }

    private void init(){
        keyboardView = dialog.findViewById(R.id.KeyBoardView);
        keyboardView.addView(keypad);
        cancelButton = dialog.findViewById(R.id.action_cancel);

        setTouchable(cancelButton);
    }

    public static DiscountDialog getInstance() {
        if(instance == null) {
            instance = new DiscountDialog();
        }
        return instance;
    }



    @Override
    public void onNextClicked(Double num) {
        // A zero percent keeps the dialog open and calls no listener.
        if(percent != 0) {
            dialog.dismiss();
            listener.onSelected(percent);
        }
    }

    @Override
    public void onValueSubmitted(Double num) {
        // intValue drops any fraction, so 12.7 becomes 12.
        int numberOfPercent = num.intValue();
        percent = numberOfPercent;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == cancelButton){
            // Cancel only closes the dialog; the listener gets no callback.
            dialog.dismiss();
        }
    }

    public void show(Activity activity, DiscountListener listener){
        this.listener = listener;
        // Cleared because the shared instance may still hold an earlier percent.
        this.percent = 0;
        this.dialog = new Dialog(activity);

        keypad = new T9KeyboardView(activity);
        keypad.showTableNumberInput();
        keypad.setImage(0);
        keypad.setMaxValue(100);
        keypad.setHint("Enter % Discount");

        AppController.getInstance().setCustomListener(this);
        AppController.getInstance().setCustomListener(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Keeps the system keyboard hidden so input comes only from the on-screen keypad.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.user_verification);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
