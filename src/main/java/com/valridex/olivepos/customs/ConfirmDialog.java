/*
 * Singleton yes/cancel confirmation dialog. show() stores the activity, message and callback,
 * builds the dialog from the confirmation layout, and then init() puts the message in the title
 * and wires both buttons. Cancel only dismisses; yes dismisses and then calls onConfirm.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;

public class ConfirmDialog extends ApiActivity {
    /**
     * Reused across calls, and each show() replaces the dialog, message and callback.
     */
    private static ConfirmDialog instance;
    private Activity activity;
    private Dialog dialog;
    TextView cancelView, titleView,yesView;
    String message;
    ConfirmCallback callback;
    public interface ConfirmCallback {
        void onConfirm();
    }
    /**
     * Needs the content view already set, which is why it runs last in show().
     */
    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.title11);
        titleView.setText(message);
        cancelView = (TextView) dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelView);
        yesView = (TextView) dialog.findViewById(R.id.action_yes);
        setTouchable(yesView);
    }
    public static ConfirmDialog getInstance() {
        if (instance == null) {
            instance = new ConfirmDialog();
        }
        return instance;
    }
    @Override
    public void onClick(View inputView) {
        super.onClick(inputView);
        if (inputView == cancelView) {
            dialog.dismiss();
        }
        if (inputView == yesView) {
            // The dialog is dismissed before the callback runs, so the callback sees it already
            // closed.
            dialog.dismiss();
            callback.onConfirm();
        }
    }
    public void show(Activity activity, String message, ConfirmCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.message = message;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.areyou_sure);
        // Touches outside are ignored, so only the two buttons are handled here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
