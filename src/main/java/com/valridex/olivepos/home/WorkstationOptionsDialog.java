/*
 * Asks the user to apply an action to only one workstation or to all of them, through a modal
 * dialog with three buttons. One shared instance is reused. show() stores the listener, builds the
 * Dialog from the ws_options layout, shows it, and then init() finds the buttons. Each of the two
 * choice buttons dismisses the dialog and then calls its matching listener method. Cancel only
 * dismisses.
 */
package com.valridex.olivepos.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class WorkstationOptionsDialog extends ApiActivity {

    /**
     * Shared instance from getInstance(). Each show() replaces its dialog, context and listener,
     * so only the latest caller's listener is called.
     */
    private static WorkstationOptionsDialog instance;
    private Dialog dialog;
    private Context context;
    OptionsListener listener;
    AppCompatButton onlyButton, allButton, cancelButton;

    public interface OptionsListener {
        void onOnlyChosen();

        void onAllChosen();
    }

    private void init() {
        onlyButton = (AppCompatButton) dialog.findViewById(R.id.action_only);
        setTouchable(onlyButton);
        allButton = (AppCompatButton) dialog.findViewById(R.id.action_all);
        setTouchable(allButton);
        cancelButton = (AppCompatButton) dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
    }

    public static WorkstationOptionsDialog getInstance() {
        if (instance == null) {
            instance = new WorkstationOptionsDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs on view identity. Each tap matches at most one button,
        // and the dialog is dismissed before the listener runs.
        if (v == onlyButton) {
            dialog.dismiss();
            listener.onOnlyChosen();
        }
        if (v == allButton) {
            dialog.dismiss();
            listener.onAllChosen();
        }
        if (v == cancelButton) {
            dialog.dismiss();
        }
    }

    public void show(Context context, OptionsListener listener) {
        this.context = context;
        this.listener = listener;
        dialog = new Dialog(context);
        // Feature 1 is Window.FEATURE_NO_TITLE and must be requested before setContentView.
        // ColorDrawable(0) makes the window background transparent.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.ws_options);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // init() runs after setContentView because the buttons are looked up in the dialog's
        // content.
        init();
    }
}
