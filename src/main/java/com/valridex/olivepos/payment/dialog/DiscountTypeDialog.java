/*
 * Shows a list of discounts and reports which position the user taps. getInstance creates a new
 * object each time. show stores the activity, the list and the listener, sets the
 * discount_item_type_dialog layout and shows the dialog, then init binds the cancel button and a
 * RecyclerView backed by DiscountTypeAdapter. A tap on a row closes the dialog and passes its
 * index to the listener. Cancel closes it without any callback.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.payment.adapters.DiscountTypeAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;

import java.util.List;

public class DiscountTypeDialog extends ApiActivity {
    DiscountTypeListener listener;
    RecyclerView recycler;
    TextView cancelButton;
    List<POJO_SD_DISCOUNT> discounts;
    private Activity activity;
    private Dialog dialog;
    private static DiscountTypeDialog instance;

    public static DiscountTypeDialog getInstance() {
        // A new object on every call, so the listener and list from an earlier show are never
        // reused.
        return instance = new DiscountTypeDialog();
    }

    private void init() {

        cancelButton = dialog.findViewById(R.id.button_cancel);
        setTouchable(cancelButton);
        recycler = dialog.findViewById(R.id.disc_type_listView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(manager);
        DiscountTypeAdapter adapter = new DiscountTypeAdapter(activity, discounts,
                new DiscountTypeAdapter.DiscountTypeListener() {

                    @Override
                    public void onDiscountSelected(RecyclerView.ViewHolder holder, int position) {
                        // Dismisses before the callback, and position indexes the discounts list
                        // passed to show.
                        dialog.dismiss();
                        listener.onSelected(position);
                    }
                });
        recycler.setAdapter(adapter);
    }

    /**
     * The caller is not notified of a cancel, so it must not wait for onSelected to tidy up.
     */
    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public interface DiscountTypeListener {
        void onSelected(int pos);
    }

    public void show(Activity activity, List<POJO_SD_DISCOUNT> discounts, DiscountTypeListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.discounts = discounts;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.discount_item_type_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Runs after setContentView so that init can find button_cancel and disc_type_listView.
        init();
    }
}
