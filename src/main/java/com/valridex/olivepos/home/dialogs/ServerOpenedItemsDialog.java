/*
 * Lets the user mark open orders and hands their table numbers to a listener for transfer. show
 * stores the items and listener, builds the Dialog and runs init, which wires three buttons and
 * binds the items to a ServerTransferAdapter. Row taps only flip each item's selected flag and
 * refresh that row; onClick builds the list sent to the listener from those flags. The flags are
 * kept on the item objects the caller passed in, so they remain set after the dialog closes.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.adapters.ServerTransferAdapter;
import com.valridex.olivepos.wrappers.ServerTransferPoJo;

import java.util.ArrayList;
import java.util.List;

public class ServerOpenedItemsDialog extends ApiActivity {
    ServerTransferAdapter adapter;
    private Dialog dialog;
    private static ServerOpenedItemsDialog sharedInstance;
    RecyclerView recycler;
    List<ServerTransferPoJo.Response> items;
    OpenOrdersListener listener;

    TextView cancelButton,transferButton,transferAllButton;

    private Activity activity;

    private void init(){
        cancelButton=dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        transferButton=dialog.findViewById(R.id.action_trans);
        setTouchable(transferButton);
        transferAllButton=dialog.findViewById(R.id.action_transall);
        setTouchable(transferAllButton);


        recycler=dialog.findViewById(R.id.empView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter=new ServerTransferAdapter(activity,items,new ServerTransferAdapter.OnServerTransferClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder view, int position) {
                // toggle the selection of the tapped order
                boolean val=items.get(position).isSelected();
                items.get(position).setSelected(!val);

                // Only the tapped row is redrawn, so its new selected state shows without
                // rebinding the whole list.
                adapter.notifyItemChanged(position);
            }
        });
        recycler.setAdapter(adapter);
    }
    public static ServerOpenedItemsDialog getInstance() {
        if (sharedInstance == null)
            sharedInstance = new ServerOpenedItemsDialog();
        return sharedInstance;
    }
    @Override
    public void onClick(View view) {


            // Cancel closes the dialog without touching the flags, so any marks made stay on the
            // items.
            if(view==cancelButton){
                dialog.dismiss();
            }
        // Transfer all ignores the current flags, marks every item selected and sends every table
        // number in list order; with an empty items list the listener still receives an empty
        // list.
        if(view==transferAllButton){
            dialog.dismiss();
            List<Integer> list=new ArrayList<>();
            for(int i=0;i<items.size();i++){
                items.get(i).setSelected(true);
                list.add(items.get(i).getTableNumber());
            }
            listener.onOrdersSelected(list);
        }
        // Transfer sends only the table numbers of flagged items: for tables 5, 7 and 9 with only
        // 7 flagged, the listener receives [7].
        if(view==transferButton){
            List<Integer> list=new ArrayList<>();
            for(int i=0;i<items.size();i++){
                if(items.get(i).isSelected()){
                    list.add(items.get(i).getTableNumber());
                }
            }

            if(list.size()!=0){
                dialog.dismiss();
                listener.onOrdersSelected(list);
            }else{
                // With nothing flagged, the dialog stays open and a toast asks the user to choose
                // an order or use transfer all.
                Toast.makeText(activity,activity.getResources().getString(R.string.choose_order_or_transfer_all),Toast.LENGTH_SHORT).show();
            }


        }
        }

    public interface OpenOrdersListener{
        public void onOrdersSelected(List<Integer> orders);
        }

    public void show(Activity activity, List<ServerTransferPoJo.Response> items,OpenOrdersListener ordersListener) {
        this.activity=activity;
        this.listener=ordersListener;
        this.items=items;
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.server_opened_items_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
