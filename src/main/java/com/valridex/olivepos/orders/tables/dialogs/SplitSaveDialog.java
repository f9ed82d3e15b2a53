/*
 * Offers save and print choices for a split order as five buttons in a dialog, and reports the
 * choice to a SplitSaveListener as an option code or a cancel. show stores the listener, inflates
 * the layout and shows the dialog. init then finds the five buttons, which onClick later compares
 * by identity with the tapped view.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;

public class SplitSaveDialog extends ApiActivity {
    private Dialog dialog;

    TextView saveButton;
    TextView printSelectedButton;
    TextView printAllButton;
    TextView printAllCloseButton;
    TextView cancelButton;
    private Context context;

    /**
     * Shared by every caller through getInstance; each show replaces the dialog, context and
     * listener.
     */
    private static SplitSaveDialog instance;
    SplitSaveDialog.SplitSaveListener listener;

    public interface SplitSaveListener {
        // 1 = save, 2 = print selected, 3 = print all, 4 = print all and close
        void onOptionSelected(int option);
        void onCancelled();
    }

    private void init(){
        saveButton = dialog.findViewById(R.id.print_save);
        printSelectedButton = dialog.findViewById(R.id.print_selected);
        printAllButton = dialog.findViewById(R.id.print_all);
        printAllCloseButton = dialog.findViewById(R.id.print_all_close);
        cancelButton = dialog.findViewById(R.id.action_cancel);

        setTouchable(saveButton);
        setTouchable(printSelectedButton);
        setTouchable(printAllButton);
        setTouchable(printAllCloseButton);
        setTouchable(cancelButton);
    }

    public static SplitSaveDialog getInstance() {
        if(instance == null) {
            instance = new SplitSaveDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch dismisses before calling the listener, so the dialog is already closed when
        // the listener runs; the checks are independent, but a view matches at most one button.
        if(v == saveButton){
            dialog.dismiss();
            // Code 1; the codes are fixed both here and in the listener's comment, so the two must
            // change together.
            listener.onOptionSelected(1);
        }
        if(v == printSelectedButton){
            dialog.dismiss();
            listener.onOptionSelected(2);
        }
        if(v == printAllButton){
            dialog.dismiss();
            listener.onOptionSelected(3);
        }
        if(v == printAllCloseButton){
            dialog.dismiss();
            listener.onOptionSelected(4);
        }
        if(v == cancelButton){
            dialog.dismiss();
            listener.onCancelled();
        }
    }

    public void show(Context context, SplitSaveDialog.SplitSaveListener listener) {
        this.context = context;
        this.listener = listener;

        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.split_save_options);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
