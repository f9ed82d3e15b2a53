/*
 * Shows a dialog that lists check-in customers and reports which row was tapped. show stores the
 * context, the list and the listener, then inflates the layout. init then sets up a vertical
 * RecyclerView and builds a CustomerAdapter over that list. A row tap passes the row's position to
 * the Listener and closes the dialog. The position indexes the list given to show, so the caller
 * maps it back to its own data.
 */
package com.valridex.olivepos.merits;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.merits.h.CustomerAdapter;
import com.valridex.olivepos.wrappers.MeritsCheckinUser;

import java.util.List;

public class CustomerListDialog extends ApiActivity {
    private Dialog dialog;
    private Context context;
    private static CustomerListDialog instance;
    TextView cancelView;
    RecyclerView customersRecycler;
    CustomerAdapter adapter;
    List<MeritsCheckinUser> customers;
    public interface Listener {
        public void onSelected(int position);
    }

    Listener listener;
    public static CustomerListDialog getInstance() {
        instance = new CustomerListDialog();
        return instance;
    }

    private void init() {
        cancelView = (TextView) dialog.findViewById(R.id.cancel);
        customersRecycler = (RecyclerView) dialog.findViewById(R.id.customers_recycler);
        // Fixed size tells the RecyclerView that its own size does not depend on the adapter's
        // contents, so it can skip re-measuring when they change.
        customersRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        customersRecycler.setLayoutManager(layoutManager);
        setTouchable( cancelView);
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter is handed the same list object that was passed to show.
        adapter = new CustomerAdapter(context, customers, new CustomerAdapter.CustomerClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                listener.onSelected(position);
                dialog.dismiss();
            }
        });
        customersRecycler.setAdapter(adapter);
    }

    public void show(Context activity, List<MeritsCheckinUser> customers, Listener listener) {
        this.context = activity;
        this.listener = listener;
        dialog = new Dialog(activity);
        // customers has to be set before init, because setupAdapter reads it.
        this.customers = customers;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.merits_customerlist_dialog);
        // Unlike the other dialogs here, a tap outside closes this one. Like Cancel, that closes
        // it without calling onSelected.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        init();
    }
    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            dialog.dismiss();
       }


    }
}
