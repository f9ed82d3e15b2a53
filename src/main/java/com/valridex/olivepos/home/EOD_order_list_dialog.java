/*
 * Shows the open table orders and open delivery orders passed in the launching intent as two
 * lists, with one list visible at a time. onCreate reads both lists from the intent, then init
 * binds the views, sets up the two vertical recyclers and calls setupAdapters, and finally the two
 * counts are written. The lists must be read before init runs, because setupAdapters hands them
 * straight to the adapters. The table and delivery buttons switch which container is shown, and
 * cancel closes the screen.
 */
package com.valridex.olivepos.home;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.adapters.OpenOrdersAdapter;
import com.valridex.olivepos.wrappers.EodOpenOrders;

import java.util.List;

public class EOD_order_list_dialog  extends ApiActivity {

    private TextView openTableCountText, openDeliveryCountText, lastTableOrderMsg, lastDeliveryOrderMsg;
    private RelativeLayout tableOrdersContainer, deliveryOrdersContainer;
    private RecyclerView tableOrdersRecycler,  deliveryOrdersRecycler;

    private AppCompatButton cancelButton, tableOrdersButton, deliveryOrdersButton;
    /**
     * Filled in onCreate from the serializable extras "openTables" and "openDelivery"; both must
     * hold lists before init, which passes them to the adapters.
     */
    List<EodOpenOrders> openTables, openDelivery;

    private void init() {
        openTableCountText = findViewById(R.id.open_table_ord_count);
        openDeliveryCountText = findViewById(R.id.open_delivery_ord_count);
        lastTableOrderMsg = findViewById(R.id.lastTableOrder_msg);
        lastDeliveryOrderMsg = findViewById(R.id.lastDeliveryOrder_msg);

        tableOrdersContainer = findViewById(R.id.table_orders_container);
        deliveryOrdersContainer = findViewById(R.id.delivery_orders_container);

        tableOrdersRecycler = findViewById(R.id.table_orders_recycler);
        tableOrdersRecycler.setHasFixedSize(true);
        tableOrdersRecycler.setItemAnimator(new DefaultItemAnimator());
        tableOrdersRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Each recycler gets its own LinearLayoutManager, because a layout manager can be attached
        // to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        tableOrdersRecycler.setLayoutManager(layoutManager);

        deliveryOrdersRecycler = findViewById(R.id.delivery_orders_recycler);
        deliveryOrdersRecycler.setHasFixedSize(true);
        deliveryOrdersRecycler.setItemAnimator(new DefaultItemAnimator());
        deliveryOrdersRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        deliveryOrdersRecycler.setLayoutManager(layoutManager1);

        // onClick tells the buttons apart by reference, so these fields must hold the exact view
        // instances found here.
        cancelButton = findViewById(R.id.action_cancel);
        setTouchable(cancelButton);

        tableOrdersButton = findViewById(R.id.action_table_orders);
        setTouchable(tableOrdersButton);

        deliveryOrdersButton = findViewById(R.id.action_delivery_orders);
        setTouchable(deliveryOrdersButton);

        setupAdapters();

    }

    private void setupAdapters() {

        // Rows are labelled "Table" or "Delivery", and the item listener is empty, so tapping a
        // row does nothing on this screen.
        OpenOrdersAdapter openTablesAdapter = new OpenOrdersAdapter(this, openTables, "Table", (holder, position) ->{});
        tableOrdersRecycler.setAdapter(openTablesAdapter);

        OpenOrdersAdapter openDeliveryAdapter = new OpenOrdersAdapter(this, openDelivery, "Delivery", (holder, position) -> {});
        deliveryOrdersRecycler.setAdapter(openDeliveryAdapter);
    }

    /**
     * The checks compare views by identity; the table and delivery branches always hide one
     * container and show the other, so only one list is visible at a time.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == cancelButton)
            finish();
        if(v == tableOrdersButton) {
            deliveryOrdersContainer.setVisibility(View.GONE);
            tableOrdersContainer.setVisibility(View.VISIBLE);
        }
        if(v == deliveryOrdersButton) {
            tableOrdersContainer.setVisibility(View.GONE);
            deliveryOrdersContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eod_order_list_dialog);
        // Both extras are required: the counts below call size() on them, so a missing extra would
        // leave the field null there.
        openTables = (List<EodOpenOrders>) getIntent().getSerializableExtra("openTables");
        openDelivery = (List<EodOpenOrders>) getIntent().getSerializableExtra("openDelivery");
        init();
        // The count is shown as a plain number, e.g. three open tables give the text "3".
        openTableCountText.setText(String.valueOf(openTables.size()));
        openDeliveryCountText.setText(String.valueOf(openDelivery.size()));
    }
}
