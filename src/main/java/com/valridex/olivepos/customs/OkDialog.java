/*
 * Shows a single-button message popup and calls a listener when its OK view is tapped. show builds
 * and displays the dialog, then binds the title text and button through initViews. onClick
 * dismisses the dialog and notifies the listener. getInstance shares one lazily created object, so
 * each show call replaces the context, message and listener of the previous call.
 */
package com.valridex.olivepos.customs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;

public class OkDialog extends ApiActivity {

    private Dialog dialog;
    private Context context;

    TextView okButton, titleView;
    private static OkDialog instance = null;
    OnOkListener listener;

        /**
         * Runs after setContentView in show, since the views are looked up in the dialog's layout;
         * message must be set first.
         */
        private void initViews() {
            titleView = (TextView) dialog.findViewById(R.id.title11);
            titleView.setText(message);
            okButton = (TextView) dialog.findViewById(R.id.action_yes);
            setTouchable(okButton);
        }
        public interface OnOkListener {
            public void onOkClicked();
        }
        String message;

    public  static OkDialog getInstance() {
        if (instance == null) {
            instance = new OkDialog();
        }
        return instance;
    }

        @Override
        public void onClick(View v) {

            super.onClick(v);

            // listener must be non-null here, or the tap throws after the dialog closes.
            if (v == okButton) {
                dialog.dismiss();
                listener.onOkClicked();
            }

        }

        public  void show(Context context, String message, OnOkListener listener) {
            this.context = context;
            this.listener = listener;
            this.message = message;
            dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popupok);
            // Touches outside the popup do not dismiss it.
            dialog.setCanceledOnTouchOutside(false);
            try{
                dialog.show();
            }
            catch (Exception e){

            }
            initViews();
        }

}
