/*
 * Shows a full-screen list of traced orders, with buttons that reorder it by menu id, user id or
 * table number, or restore the order it arrived in. show keeps the caller's list as
 * displayedOrders and a copy in allOrders. Each button clears displayedOrders, refills it from
 * that copy and sorts it if needed, and updateAdapter then builds a new OrderTracingAdapter over
 * it. A tapped row is reported to the OrderSelectListener by its position in displayedOrders.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.OrderTracingAdapter;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OrderTracingPOJO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * order by menu, server, table
 **/
public class OrderTraceDialog extends ApiActivity {

    private static OrderTraceDialog instance;
    /**
     * Copy of the list as passed to show; every button rebuilds from it, so successive sorts never
     * stack on each other.
     */
    List<OrderTracingPOJO.Orders> allOrders;
    DefinitionsModal modal;
    /**
     * After show this is the very list object the caller passed, so clearing and sorting it
     * reorders the caller's list as well.
     */
    List<OrderTracingPOJO.Orders> displayedOrders = new ArrayList<>();

    RecyclerView ordersRecycler;
    AppCompatButton backButton;
    AppCompatButton sortByMenuButton;
    AppCompatButton sortByServerButton;
    AppCompatButton sortByTableButton;
    AppCompatButton showAllButton;


    private Dialog dialog;
    private Context context;


    public static OrderTraceDialog getInstance() {
        if (instance == null) {
            instance = new OrderTraceDialog();
        }
        return instance;
    }

    public interface OrderSelectListener {
        void onOrderSelected(int position);
    }

    OrderSelectListener listener;

    public void show(Context context, List<OrderTracingPOJO.Orders> list,
                       String type, DefinitionsModal modal, OrderSelectListener listener) {
        this.context = context;
        this.listener = listener;
        displayedOrders = list;
        this.modal = modal;
        allOrders = new ArrayList<>();
        allOrders.addAll(list);
        dialog = new Dialog(context, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.order_trace_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // init runs after setContentView and show because it finds the buttons and recycler inside
        // the dialog's content.
        init();
    }


    private void init() {
        backButton = dialog.findViewById(R.id.action_back);
        sortByMenuButton = dialog.findViewById(R.id.action_orderbymenu);
        sortByServerButton = dialog.findViewById(R.id.action_orderbyserver);
        sortByTableButton = dialog.findViewById(R.id.action_orderbytable);
        showAllButton = dialog.findViewById(R.id.action_showall);
        setTouchable(backButton);
        setTouchable(sortByMenuButton);
        setTouchable(sortByServerButton);
        setTouchable(sortByTableButton);
        setTouchable(showAllButton);
        ordersRecycler = dialog.findViewById(R.id.group_recycler);
        ordersRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                context, RecyclerView.VERTICAL, false);
        ordersRecycler.setLayoutManager(layoutManager);

        // Fills the list once, in the order given to show, before any button is pressed.
        updateAdapter();
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dialog.dismiss();
        }
        if (v == sortByMenuButton) {
            displayedOrders.clear();
            displayedOrders.addAll(allOrders);
            // Null menu ids sort as 0, so ids null, 5 and 2 come out as null, 2, 5.
            // Collections.sort is stable, so orders with equal keys keep their arrival order.
            Collections.sort(displayedOrders, (a, b) -> Integer.valueOf(a.getMenuId() != null ?
                    a.getMenuId() :
                    0).compareTo(b.getMenuId() != null ?
                    b.getMenuId() :
                    0));
            updateAdapter();
        }
        if (v == sortByServerButton) {
            displayedOrders.clear();
            displayedOrders.addAll(allOrders);
            // Same null-as-zero rule, applied to user ids.
            Collections.sort(displayedOrders, (a, b) -> Integer.valueOf(a.getUserId() != null ?
                    a.getUserId() :
                    0).compareTo(b.getUserId() != null ?
                    b.getUserId() :
                    0));
            updateAdapter();
        }
        if (v == sortByTableButton) {
            displayedOrders.clear();
            displayedOrders.addAll(allOrders);
            // Same null-as-zero rule, applied to table numbers.
            Collections.sort(displayedOrders, (a, b) -> Integer.valueOf(a.getTableNumber() != null ?
                    a.getTableNumber() :
                    0).compareTo(b.getTableNumber() != null ?
                    b.getTableNumber() :
                    0));
            updateAdapter();
        }
        // Restores the arrival order by copying allOrders back without sorting.
        if (v == showAllButton) {
            displayedOrders.clear();
            displayedOrders.addAll(allOrders);
            updateAdapter();
        }
    }

    /**
     * A new adapter is created on every call, so it binds to the current contents of
     * displayedOrders.
     */
    public void updateAdapter() {
        OrderTracingAdapter adapter = new OrderTracingAdapter(context, displayedOrders, modal, new OrderTracingAdapter.OnOrderTracingClickListener() {
            @Override
            public void onOrderClick(RecyclerView.ViewHolder holder, int position) {
                onItemClicked(holder, position);
            }
        });
        ordersRecycler.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position) {
        // Only the position is passed, and it indexes displayedOrders, which is the caller's own
        // list in its current sorted order.
        listener.onOrderSelected(position);
    }

}
