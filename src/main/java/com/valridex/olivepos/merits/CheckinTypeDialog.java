/*
 * Shows a title-less dialog with two choice buttons and a cancel link, and reports which choice
 * was tapped. Callers get an object from getInstance and then call show with a Listener. show
 * builds and displays the dialog and only then lets init look up the views. onClick forwards a tap
 * on either button to the matching Listener method and closes the dialog.
 */
package com.valridex.olivepos.merits;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class CheckinTypeDialog extends ApiActivity {
    private Dialog dialog;
    private Context context;
    private static CheckinTypeDialog instance;
    TextView cancelView;
    Button manualBtn, guestsBtn;

    public interface Listener {
        public void onManual();
        public void onGuests();

    }

    Listener listener;

    private void init() {
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        setTouchable(cancelView);
        manualBtn = (Button) dialog.findViewById(R.id.manuelcheckinbtn);
        setTouchable(manualBtn);
        guestsBtn = (Button) dialog.findViewById(R.id.checkedinguestsbtn);
        setTouchable(guestsBtn);
    }

    /**
     * Builds a new dialog object on every call; the static field keeps only the most recent one.
     */
    public static CheckinTypeDialog getInstance() {
        instance = new CheckinTypeDialog();
        return instance;
    }

    @Override
    public void onClick(View v) {

        // Cancel closes the dialog without calling the listener.
        if (v == cancelView) {
            dialog.dismiss();
       }

        if (v == manualBtn) {
            listener.onManual();
            dialog.dismiss();
        }
        if (v == guestsBtn) {
            listener.onGuests();
            dialog.dismiss();
        }
    }

    public void show(Context activity, Listener listener) {
        this.context = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView. init has to run after
        // setContentView, or findViewById would not find the layout's views.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.merits_checkintype_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
