/*
 * Shows a modal list of printers and reports the index of the chosen row through a callback. One
 * shared instance is reused. show() stores the caller's activity, list, title and listener, builds
 * and shows the Dialog, clears the previous selection, and then calls init() to find the dialog's
 * views and attach the adapter. Tapping a row only records its position. Confirm dismisses the
 * dialog and calls the listener only after a row has been picked. Cancel dismisses it without
 * calling the listener.
 */
package com.valridex.olivepos.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.adapters.WorkstationsAdapter;
import com.valridex.olivepos.wrappers.Physical_PRINTERS;

import java.util.List;

public class PrinterPickerDialog extends ApiActivity {

    /**
     * Shared instance handed out by getInstance(). Each call to show() overwrites its fields, so
     * it holds the state of only one picker at a time.
     */
    private static PrinterPickerDialog instance;
    private Dialog dialog;
    private Activity activity;
    PrinterSelectedListener listener;
    WorkstationsAdapter printerAdapter;
    RecyclerView printerList;
    TextView cancelButton, confirmButton, titleText;
    List<Physical_PRINTERS> printers;
    /**
     * -1 means no row has been picked yet. While it stays -1, confirm does nothing and the dialog
     * stays open.
     */
    int selectedIndex = -1;
    String title = "";

    public interface PrinterSelectedListener {
        void onPrinterSelected(int index);
    }

    /**
     * The position is the adapter position. That is also the index into printers, and it is the
     * value later passed to the listener.
     */
    private void onPrinterItemSelected(RecyclerView.ViewHolder v, int position) {
        selectedIndex = position;
    }

    private void setupAdapter() {
        printerAdapter = new WorkstationsAdapter(activity, printers, (viewHolder, position) ->
                onPrinterItemSelected(viewHolder, position));
        printerList.setAdapter(printerAdapter);
    }

    private void init() {
        printerList = (RecyclerView) dialog.findViewById(R.id.empView);
        printerList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        printerList.setLayoutManager(mLayoutManager);
        titleText = (TextView) dialog.findViewById(R.id.title);
        // String.valueOf shows a null title as the text "null" instead of passing null to setText.
        this.titleText.setText(String.valueOf(title));
        cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        setTouchable(cancelButton);
        confirmButton = (TextView) dialog.findViewById(R.id.confirm);
        setTouchable(confirmButton);
        // The adapter is attached last, after the list has its layout manager, so rows are laid
        // out vertically from the first bind.
        setupAdapter();
    }

    public static PrinterPickerDialog getInstance() {
        if (instance == null) {
            instance = new PrinterPickerDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelButton) {
            dialog.dismiss();
        }
        if (v == confirmButton) {
            // The dialog is dismissed before the listener runs. The listener gets the raw row
            // index, including the index of any trailing entry the caller appended to the list.
            if (selectedIndex != -1) {
                dialog.dismiss();
                listener.onPrinterSelected(selectedIndex);
            }
        }
    }

    public void show(Activity activity, List<Physical_PRINTERS> printers,
                      String title, PrinterSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.printers = printers;
        this.title = title;
        dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView. The
        // ColorDrawable(0) makes the window background transparent, so only the layout's own
        // background shows.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.log_printer_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The selection is reset on every show, so a pick from an earlier use of the shared
        // instance cannot confirm this one. init() runs after setContentView because it looks up
        // views in the dialog's content.
        selectedIndex = -1;
        init();
    }
}
