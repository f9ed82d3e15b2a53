/*
 * Shows a list of floor maps and reports the chosen map's position to a listener, with an optional
 * add action. show stores the mode, service, maps and listener before building the Dialog. init
 * reads mode to decide whether the add button is shown, so mode must be set before init runs. A
 * row tap or the add button closes the dialog and then calls the matching listener method; cancel
 * only closes it.
 */
package com.valridex.olivepos.home.dialogs;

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
import com.valridex.olivepos.home.adapters.FloorListAdapter;
import com.valridex.olivepos.wrappers.FloorListPojo;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class FloorMapsDialog extends ApiActivity {
    FloorListAdapter adapter;
    private Dialog dialog;
    RecyclerView recycler;
    List<FloorListPojo.Map> maps;
    TextView cancelButton,addButton;
    MapSelectListener listener;
    SignInService service;
    /**
     * Any value other than 0 leaves the add button visible; show replaces this value on every
     * call.
     */
    int mode=0;

    private Activity activity;

    private void setupAdapter(){
        adapter=new FloorListAdapter(activity,maps,(view,pos)->onMapClicked(view,pos));
        recycler.setAdapter(adapter);
    }

    private void init(){

        recycler=dialog.findViewById(R.id.empView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        cancelButton=dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        addButton=dialog.findViewById(R.id.action_add);
        // the add button is hidden in mode 0
        if(mode==0){
            addButton.setVisibility(View.GONE);
        }
        // The add button is wired even when hidden, but a view set to GONE receives no taps.
        setTouchable(addButton);
        setupAdapter();
    }

    private void onMapClicked(RecyclerView.ViewHolder view,int pos){
        dialog.dismiss();
        // The listener gets the position within the maps list passed to show, after the dialog has
        // been dismissed.
        listener.onMapSelected(pos);
    }
    public interface MapSelectListener{
        public void onMapSelected(int pos);
        public void onAddClicked();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==cancelButton){
            dialog.dismiss();
        }
        if(view==addButton){
            dialog.dismiss();
            listener.onAddClicked();
        }
    }

    public void show(Activity activity, int mode, SignInService service, List<FloorListPojo.Map> maps, MapSelectListener listener) {
        this.activity=activity;
        this.listener=listener;
        this.maps=maps;
        this.mode=mode;
        this.service=service;
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.maps_list_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
