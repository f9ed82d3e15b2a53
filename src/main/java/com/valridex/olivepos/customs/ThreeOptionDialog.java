/*
 * Singleton dialog with yes, no and cancel choices. show() stores the activity, message and
 * callback, inflates the three-button layout, and then init() sets the message and wires all three
 * buttons. Yes and no each dismiss the dialog and then call onYes or onNo, while cancel dismisses
 * without calling back. The callback field is replaced on every show(), so only the latest caller
 * is notified.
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

public class ThreeOptionDialog extends ApiActivity {
    private static ThreeOptionDialog instance;
    private Activity activity;
    private Dialog dialog;
    TextView cancelView, titleView,yesView,noView;
    String message;
    ThreeOptionCallback callback;
    /**
     * Cancel has no method here, so callers receive nothing when the user cancels.
     */
    public interface ThreeOptionCallback {
        void onYes();
        void onNo();
    }
    /**
     * Depends on show() having set the three-option layout, since the no button is looked up there
     * along with the title, cancel and yes views.
     */
    private void init() {
        titleView = (TextView) dialog.findViewById(R.id.title11);
        titleView.setText(message);
        cancelView = (TextView) dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelView);
        yesView = (TextView) dialog.findViewById(R.id.action_yes);
        setTouchable(yesView);
        noView = (TextView) dialog.findViewById(R.id.action_no);
        setTouchable(noView);
    }
    public static  ThreeOptionDialog getInstance() {
        if ( instance == null) {
            instance = new  ThreeOptionDialog();
        }
        return instance;
    }
    @Override
    public void onClick(View inputView) {
        super.onClick(inputView);
        if (inputView == cancelView) {
            dialog.dismiss();
        }
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed; the no branch below follows the same order.
        if (inputView == yesView) {
            dialog.dismiss();
            callback.onYes();
        }
        if (inputView == noView) {
            dialog.dismiss();
            callback.onNo();
        }
    }
    /**
     * The callback is called without a null check when yes or no is tapped, so it must be
     * non-null.
     */
    public void show(Activity activity, String message, ThreeOptionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.message = message;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.areyou_sure3);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
