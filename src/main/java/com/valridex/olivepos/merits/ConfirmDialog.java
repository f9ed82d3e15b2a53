/*
 * Shows a yes/cancel confirmation dialog whose title is the caller's message. getInstance returns
 * one shared object, so each show call overwrites the message, listener and dialog left by the
 * previous call. init copies the message into the title view, and onClick reports which of the two
 * actions was tapped.
 */
package com.valridex.olivepos.merits;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class ConfirmDialog extends ApiActivity {

    String message;
    private Activity activity;
    private Dialog dialog;
    private static ConfirmDialog instance;
    TextView titleView, cancelView, yesView;
   public interface Listener {
       public void onConfirm();
       public void onCancel();
   }

    Listener listener;

    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.title11);
        titleView.setText(message);
        cancelView = (TextView) dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelView);
        yesView = (TextView) dialog.findViewById(R.id.action_yes);
        setTouchable(yesView);
    }

    public static ConfirmDialog getInstance() {
        // Created once and reused afterwards, unlike the other dialogs here, which build a new
        // object on each call.
        if (instance == null) instance = new  ConfirmDialog();
        return instance;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelView) {
            // For both actions the dialog is dismissed before the callback runs.
            dialog.dismiss();
           listener.onCancel();
        }

        if (v == yesView) {
            dialog.dismiss();
            listener.onConfirm();
        }
   }


    public void show(Activity activity, String message, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // message has to be stored before init runs, because init writes it into the title view.
        this.message = message;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.areyou_sure);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();

    }
}
