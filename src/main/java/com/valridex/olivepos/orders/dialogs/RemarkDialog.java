/*
 * Asks for a text remark and passes it to a listener together with the Dialog; on submit, closing
 * the dialog is left to the listener. show stores the title, initial text and listener and opens
 * the Dialog, then init fills in the views. The confirm button submits any text, even an empty
 * one, while the keyboard's Done action rejects empty text with a toast. Cancel dismisses the
 * dialog and then calls onCancel.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class RemarkDialog extends ApiActivity {
    private static RemarkDialog instance;
    private Context context;
    private Dialog dialog;

    OnRemarkListener listener;
    TextView titleView;
    TextView confirmButton;
    TextView cancelButton;
    private EditText remarkInput;
    String titleText;
    String initialText;

    public static RemarkDialog getInstance(){
        if(instance == null)
            instance = new RemarkDialog();
        return instance;
    }

    /**
     * Returns true for every editor action, so the action is consumed whether or not it was Done
     * and whether or not anything was submitted.
     */
    private boolean onDoneAction(TextView edit, int action, KeyEvent event) {
        if(action == EditorInfo.IME_ACTION_DONE ){
            if(!remarkInput.getText().toString().equals(""))
                listener.onSubmit(remarkInput.getText().toString(), dialog);
            else Toast.makeText(context, context.getResources().getString(R.string.submit_empty_value_error), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    private void init(){
        titleView = dialog.findViewById(R.id.title);
        confirmButton = dialog.findViewById(R.id.button_confirm);
        cancelButton = dialog.findViewById(R.id.button_cancel);
        remarkInput = dialog.findViewById(R.id.et_amount);

        setTouchable(confirmButton);
        setTouchable(cancelButton);

        titleView.setText(titleText);

        // When initialText equals the write_here string, it is shown as a hint and the field
        // starts empty; any other value is pre-filled as editable text. initialText must be
        // non-null because equals is called on it.
        if(!initialText.equals(context.getString(R.string.write_here)))
            remarkInput.setText(initialText);
        else
            remarkInput.setHint(initialText);
        remarkInput.setOnEditorActionListener(this::onDoneAction);
    }

    @Override
    public void onClick(View src) {
        super.onClick(src);

        if (src == confirmButton) {
            // The dialog is not dismissed here; it is passed to the listener, which decides when
            // to close it.
            listener.onSubmit(remarkInput.getText().toString(), dialog);
        }
        if (src == cancelButton) {
            dialog.dismiss();
            // Dismiss happens before onCancel, so the listener sees the dialog already closed.
            listener.onCancel();
        }
    }

    public void show(Context context, String title, String initialText, OnRemarkListener listener){
        this.context = context;
        this.listener = listener;
        this.titleText = title;
        this.initialText = initialText;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ask_enter_remark);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }

    public interface OnRemarkListener {
        void onSubmit(String remark, Dialog dialog);

        void onCancel();
    }
}
