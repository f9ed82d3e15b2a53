/*
 * Lets the user pick a held order to recall and reports its index to a listener. show turns the
 * given hold records into one item list per order, or loads held orders through AppController when
 * none are given. It then builds and displays the dialog before init wires the buttons and the
 * RecallOrderAdapter. A row tap, the ok button and the back button all dismiss the dialog; only
 * the first two report a position.
 */
package com.valridex.olivepos.orders.takeAway.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.takeAway.adapters.RecallOrderAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;

import java.util.ArrayList;
import java.util.List;

public class RecallOrderDialog extends ApiActivity {

    private Dialog dialog;
    private Context context;

    RecyclerView recallRecycler;
    TextView backButton;
    TextView okButton;
    OnRecallSelectedListener listener;
    List<List<OrderItem>>orders;

    private static RecallOrderDialog instance;

    public static RecallOrderDialog getInstance(){
        if(instance == null){
            instance = new RecallOrderDialog();
        }
        return instance;
    }

    private void init(){

        backButton = dialog.findViewById(R.id.back);
        okButton = dialog.findViewById(R.id.ok);
        setTouchable(okButton);
        setTouchable(backButton);
        recallRecycler = dialog.findViewById(R.id.recall_recycler);
        recallRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recallRecycler.setLayoutManager(layoutManager);
        RecallOrderAdapter adapter = new RecallOrderAdapter(context, orders,
                new RecallOrderAdapter.OnRecallItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder active, int position) {
                // Dismisses first and then reports the tapped row's position, which indexes the
                // orders list built in show.
                dialog.dismiss();
                listener.onRecallSelected(position);
            }
        });
        recallRecycler.setAdapter(adapter);
    }
    @Override
    public void onClick(View view){
        // The inherited handler runs before this dialog's own button checks.
        super.onClick(view);
        if(view == okButton){
            dialog.dismiss();
            // Ok reports position 0, the first order in the list.
            listener.onRecallSelected(0);
        }
        if(view == backButton){
            dialog.dismiss();
        }
    }

    public interface OnRecallSelectedListener{
        void onRecallSelected(int position);
    }

    public void show(Context context, List<HoldOrdersPojo> pojoOrders, OnRecallSelectedListener _listener){
        this.context = context;
        this.listener = _listener;
        // pojoOrders must be non-null; an empty list falls back to the held orders returned by
        // loadHold.
        if(pojoOrders.isEmpty()){
            orders = AppController.getInstance().loadHold();
        }else{
            orders = new ArrayList<List<OrderItem>>();
            // Keeps the input order, so position n in the listener refers to element n of
            // pojoOrders.
            for(HoldOrdersPojo order: pojoOrders){
                orders.add(order.getItems());
            }
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.recall_order_dialog_row);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
