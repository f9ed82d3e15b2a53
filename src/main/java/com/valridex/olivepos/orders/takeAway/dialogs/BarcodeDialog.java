/*
 * Pops up a small input field near the top of the screen for typing or scanning a barcode. Each
 * non-empty entry is passed to a listener, and the field is cleared for the next one. show builds
 * the dialog, positions its window, displays it and then runs init, which finds the input, focuses
 * it and asks for the soft keyboard. getInstance returns one shared object, and each show replaces
 * its dialog and listener.
 */
package com.valridex.olivepos.orders.takeAway.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class BarcodeDialog extends ApiActivity {

    private Dialog dialog;
    private Activity activity;
    private EditText barcodeInput;

    OnBarcodeEnteredListener listener;

    public interface OnBarcodeEnteredListener{
        void onBarcodeEntered(String barcode);
    }

    private static BarcodeDialog instance;

    public static BarcodeDialog getInstance(){
        if(instance == null){
            instance = new BarcodeDialog();
        }
        return instance;
    }
    /**
     * Must run after the dialog exists. It overwrites the window flags with FLAG_LAYOUT_NO_LIMITS
     * rather than adding to them, anchors the window at top centre, shifts it by the given x and
     * 15 pixels up, and removes the dimming behind it.
     */
    public void setHorizontalOffset(int horizontalOffset) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        attrs.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        attrs.x = horizontalOffset;
        attrs.y = -15;
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void init(){

        barcodeInput = dialog.findViewById(R.id.barcode_input);
        barcodeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(barcodeInput, InputMethodManager.SHOW_IMPLICIT);

        barcodeInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL also covers an Enter key event, so both the keyboard's Done action and
            // Enter submit; the field is cleared even when it was empty.
            if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
            {
                if(barcodeInput.getText().toString().length() > 0){
                    listener.onBarcodeEntered(barcodeInput.getText().toString());
                }
                barcodeInput.setText("");
            }
            // Returning false leaves the action unconsumed, so default handling still runs.
            return false;
        });

    }


    public void show(Activity activity, OnBarcodeEnteredListener listener){
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.listener = listener;
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.barcode_dialog);
        this.dialog.setCanceledOnTouchOutside(true);
        setHorizontalOffset(260);
        this.dialog.show();
        init();
    }
}
