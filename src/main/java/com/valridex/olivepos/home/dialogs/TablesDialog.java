/*
 * Shows the open tables that can be acted on, for transfer or for void depending on mode, and
 * reports the tapped one to a listener. show stores its inputs, builds the Dialog, filters
 * allTables into availableTables and then calls init. init sets the title from mode and fills a
 * three-column grid with the filtered list. A row tap dismisses the dialog before notifying the
 * listener. The shared instance is created once, and its fields are replaced on every show.
 */
package com.valridex.olivepos.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.tables.adapters.OpenTableCardAdapter;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.Table;

import java.util.ArrayList;
import java.util.List;

public class TablesDialog extends ApiActivity {
    private Dialog dialog;
    private static TablesDialog sharedInstance;

    TextView titleView;
    RecyclerView recycler;
    ImageView cancelButton;
    List<Table> allTables,availableTables;
    TableSelectListener listener;
    int mode;
    List<POJO_GC_CONFIG> config;

    private Activity activity;
    private void onTableClicked(RecyclerView.ViewHolder view,int pos){
        dialog.dismiss();
        // pos indexes availableTables, not the list passed to show: with statuses 0, 2, 0, a tap
        // on the second card reports 1, which is the third table of the input list.
        listener.onTableSelected(pos);
    }

    private void init(){
        cancelButton=dialog.findViewById(R.id.cancel_action);
        setTouchable(cancelButton);
        titleView=dialog.findViewById(R.id.title);
        // Mode 0 gets the transfer title and any other value gets the void title; mode is also
        // passed to the adapter.
        if(mode==0){
            titleView.setText(activity.getResources().getString(R.string.select_table_to_transfer));
        }else{
            titleView.setText(activity.getResources().getString(R.string.select_table_to_void));
        }
        recycler=dialog.findViewById(R.id.open_tables_recycler);
        recycler.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        OpenTableCardAdapter adapter=new OpenTableCardAdapter(activity,availableTables,mode,config,(view,pos)->{onTableClicked(view,pos);});
        recycler.setAdapter(adapter);
        // The empty view depends on the unfiltered list, so it appears only when show was given no
        // tables at all.
        if(allTables.isEmpty()){
            dialog.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }

    public static TablesDialog getInstance() {
        if (sharedInstance == null)
            sharedInstance = new TablesDialog();
        return sharedInstance;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==cancelButton){
            dialog.dismiss();
        }
    }

    public interface TableSelectListener{
        public void onTableSelected(int index);
    }

    public void show(Activity activity, List<Table> dataList, int mode, List<POJO_GC_CONFIG> genCfg, TableSelectListener listener) {
        this.activity=activity;
        this.listener=listener;
        this.allTables=dataList;
        this.mode=mode;
        this.config=genCfg;
        // A new list is built on each show, so filtered tables from an earlier call never carry
        // over.
        availableTables=new ArrayList<>();
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.all_tables_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // only tables with status 0 are offered
        for(int i=0;i<allTables.size();i++){
            int status=allTables.get(i).getStatus();
            if(status==0){
                availableTables.add(allTables.get(i));
            }
        }
        init();
    }
}
