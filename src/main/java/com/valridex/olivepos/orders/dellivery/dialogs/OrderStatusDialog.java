/*
 * Shows a list of order statuses in a modal dialog with a close button. One shared object comes
 * from getInstance. Each show call stores the context and list and builds a new Dialog, and init
 * then sets up a vertical RecyclerView and binds an OrderStatusAdapter over the list.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.dellivery.adapters.OrderStatusAdapter;
import com.valridex.olivepos.wrappers.OrderStatusPojo;

import java.util.List;

public class OrderStatusDialog extends ApiActivity {
    private Dialog dialog;
    private static OrderStatusDialog instance;
    AppCompatButton closeButton;
    RecyclerView recycler;
    List<OrderStatusPojo> statuses;
    private Context context;

    /**
     * Creates the shared object on first use and returns that same object afterwards, so a later
     * show replaces the context, list and dialog it holds.
     */
    public static OrderStatusDialog getInstance() {
        if (instance == null) instance = new OrderStatusDialog();
        return instance;
    }

    private void init() {
        closeButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(closeButton);
        recycler = (RecyclerView) dialog.findViewById(R.id.group_recycler);
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        bindAdapter();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dialog.dismiss();
        }
    }

    /**
     * Needs the recycler that init sets up. Each call builds a new adapter over the current
     * statuses.
     */
    public void bindAdapter() {
        OrderStatusAdapter adapter = new OrderStatusAdapter(context, statuses);
        recycler.setAdapter(adapter);
    }

    /**
     * Keeps the soft keyboard hidden. init runs after the content view is set and the dialog is
     * shown, so its views can be found.
     */
    public void show(Context context, List<OrderStatusPojo> statuses) {
        this.context = context;
        this.statuses = statuses;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.order_status_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
