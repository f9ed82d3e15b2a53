/*
 * Shows a reusable pop-up listing void reasons and reports the tapped reason's position to a
 * caller-supplied listener, together with whether the served option was pressed. show stores its
 * arguments, builds and displays the dialog, and only then calls init, because init looks up views
 * inside the dialog's content. The served option starts hidden and unselected on every show. It
 * becomes visible only when show was asked to check it and a matching employee config entry allows
 * it. getInstance hands out one shared object, so each show overwrites the state left by the
 * previous one.
 */
package com.valridex.olivepos.orders.tables.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.tables.adapters.VoidReasonAdapter2;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class VoidReasonsDialog extends ApiActivity {

    private Dialog dialog;
    private Activity activity;
    TextView servedView;
    ImageView backButton;
    RecyclerView reasonsRecycler;
    OnReasonSelectedListener listener;
    List<POJO_SD_VOIDDETAILS>voidDetails;
    /**
     * Set from show's served argument; when false the served option stays hidden and empConfigs is
     * never scanned.
     */
    boolean checkServed = false;
    /**
     * Becomes true once the served option is tapped and is passed as the flag to the listener;
     * init resets it to false on each show.
     */
    boolean servedSelected = false;
    List<POJO_GC_EMP_CONFIG>empConfigs;
    SignInService signInService;
    DefinitionsModal modal;

    public interface OnReasonSelectedListener{
        void onReasonSelected(int position, boolean flag);
    }

    private static VoidReasonsDialog instance;

    /**
     * Lazily creates the shared dialog object on the first call and returns that same object on
     * every later call.
     */
    public static VoidReasonsDialog getInstance(){
        if(instance == null){
            instance = new VoidReasonsDialog();
        }
        return instance;
    }

    /**
     * A red background with red text marks the served option as selected; a green flag background
     * with white text is the unselected look.
     */
    private void updateServedStyle(){
        if(servedSelected){
            servedView.setBackground(activity.getResources().getDrawable(R.drawable.other_order_red_bg));
            servedView.setTextColor(activity.getResources().getColor(R.color.colorRed));
        }else{
            servedView.setBackground(activity.getResources().getDrawable(R.drawable.other_order_green_flag));
            servedView.setTextColor(activity.getResources().getColor(R.color.white));
        }
    }
    private void init(){

        servedView = dialog.findViewById(R.id.served);
        setTouchable(servedView);
        backButton = dialog.findViewById(R.id.action_back);
        setTouchable(backButton);
        servedView.setVisibility(View.GONE);
        reasonsRecycler = dialog.findViewById(R.id.void_recycler);
        reasonsRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        reasonsRecycler.setLayoutManager(layoutManager);
        // Reset before styling so a selection from an earlier show on this shared instance does
        // not carry into this one.
        servedSelected = false;
        updateServedStyle();
        if(checkServed){
            // The served option is shown only when the matching config 385 has the value -1
            for(int i = 0; i < empConfigs.size(); i++){
                // The first entry whose role matches the resolved value and whose id matches
                // decides visibility, and the break stops there; if no entry matches, the view
                // stays hidden.
                if(empConfigs.get(i).getEmpRole() == AppController.resolveWorkstationCounter(modal, signInService, 2, 4, 0)
                        && empConfigs.get(i).getId() == 385){
                    if(empConfigs.get(i).getStatus() == -1){
                        servedView.setVisibility(View.VISIBLE);
                    }else{
                        servedView.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
        VoidReasonAdapter2 voidAdapter = new VoidReasonAdapter2(activity, voidDetails, new VoidReasonAdapter2.ReasonClickListener() {
            @Override
            public void onReasonSelected(RecyclerView.ViewHolder active, int position) {
                // Dismisses before notifying, so the listener runs with the dialog already closed;
                // position is the index into voidDetails.
                dialog.dismiss();
                listener.onReasonSelected(position, servedSelected);
            }
        });
        reasonsRecycler.setAdapter(voidAdapter);


    }

    @Override
    public void onClick(View view){
        if(view == backButton){
            dialog.dismiss();
        }
        // Tapping served marks it selected for the rest of this show, restyles it red and opens a
        // non-cancelable chooser built from the void_served_list array.
        if(view == servedView){
            servedSelected = true;
            updateServedStyle();
            if(servedSelected){
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getResources().getString(R.string.select_text))
                        .setItems(R.array.void_served_list, (dialog, which) -> {

                        })
                        .setCancelable(false)
                        .show();
            }
        }

    }

    public void show(Activity activity, List<POJO_SD_VOIDDETAILS>voidDets, boolean served, DefinitionsModal modal
    , SignInService _signInService, OnReasonSelectedListener _listener){
        this.activity = activity;
        this.listener = _listener;
        this.voidDetails = voidDets;
        this.checkServed = served;
        this.modal = modal;
        // empConfigs is read from modal here, so modal must be non-null even when served is false.
        this.empConfigs = modal.getEmpConfig();
        this.signInService = _signInService;
        // A new Dialog is built for each show; setContentView must come before init's findViewById
        // calls, and outside touches do not close it.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.void_reasons_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
