/*
 * Shows a read-only pop-up listing locally held sales, using LocalTempSalesAdapter for the rows.
 * It closes only through its cancel icon, since outside touches are ignored. show stores the
 * context and list, builds and displays the dialog, and then init finds the views and binds the
 * adapter, which needs the content view set first. Nothing is reported back to the caller.
 */
package com.valridex.olivepos.orders.takeAway.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.takeAway.adapters.LocalTempSalesAdapter;

import java.util.List;

public class LocalTempSalesDialog extends ApiActivity {

    private Dialog dialog;
    RecyclerView salesRecycler;
    ImageView cancelButton;
    List<OrderHeader> sales;
    /**
     * Used both to build the dialog and to give the adapter a context for binding each row.
     */
    private Context context;
    LocalTempSalesAdapter adapter;

    private static LocalTempSalesDialog instance;

    // Always creates a fresh instance
    public static LocalTempSalesDialog getInstance(){
        instance = new LocalTempSalesDialog();
        return instance;
    }

    private void init(){

        cancelButton = dialog.findViewById(R.id.ic_cancel);
        setTouchable(cancelButton);
        salesRecycler = dialog.findViewById(R.id.temp_sales_recycler);
        salesRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        salesRecycler.setLayoutManager(layoutManager);
        bindAdapter();
    }

    /**
     * Builds a new adapter over the current sales list on each call, so any earlier adapter is
     * replaced.
     */
    private void bindAdapter(){
        adapter = new LocalTempSalesAdapter(context, sales);
        salesRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view){
        if(view == cancelButton){
            dialog.dismiss();
        }

    }

    public void show(Context context, List<OrderHeader>sales){
        this.context = context;
        this.sales = sales;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.local_temp_sales_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
