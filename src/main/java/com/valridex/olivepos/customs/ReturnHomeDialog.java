/*
 * Singleton confirmation dialog that, on yes, closes itself and starts the Home activity from the
 * activity passed to show(). show() stores the activity and message, builds the dialog from the
 * confirmation layout, and then init() fills the title and wires cancel and yes. Cancel only
 * dismisses.
 */
package com.valridex.olivepos.customs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.home.Home;

public class ReturnHomeDialog extends ApiActivity {
    /**
     * Reused across calls; each show() replaces the stored activity, message and dialog.
     */
    private static ReturnHomeDialog instance;
    private Activity activity;
    private Dialog dialog;
    TextView cancelView, titleView,yesView;
    String message;
    /**
     * Runs after the content view is set in show(), so the lookups find the layout's views.
     */
    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.title11);
        titleView.setText(message);
        cancelView = (TextView) dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelView);
        yesView = (TextView) dialog.findViewById(R.id.action_yes);
        setTouchable(yesView);
    }
    public static ReturnHomeDialog getInstance() {
        if (instance == null) {
            instance = new ReturnHomeDialog();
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
            dialog.dismiss();
            // The Intent is built with the activity stored by show() as its context.
            activity.startActivity(new Intent(activity,Home.class));
            finish();
        }
    }
    public void show(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.areyou_sure);
        // Touches outside are ignored, so the dialog closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
