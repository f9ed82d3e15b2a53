/*
 * Lets the user pick a workstation and confirm it with an OK button, then reports the chosen index
 * to a listener. A row tap only records its position in selectedIndex. onClick closes the dialog
 * and notifies the listener when OK is pressed with a recorded choice. getInstance builds a fresh
 * instance on every call, and show resets the selection before init binds the list.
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
import com.valridex.olivepos.home.adapters.WorkstationAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SignInService;

import java.util.List;

public class WorkstationDialog extends ApiActivity {
    private Dialog dialog;
    private static WorkstationDialog sharedInstance;
    RecyclerView recycler;

    List<POJO_SD_WORKSTATIONS> workstations;
    WorkstationAdapter adapter;
    TextView cancelButton;
    TextView okButton;

    WorkstationSelectListener listener;
    SignInService service;
    // -1 while no workstation is selected
    int selectedIndex = -1;

    private Activity activity;

    private void setupAdapter() {
        adapter = new WorkstationAdapter(activity, workstations, new WorkstationAdapter.OnItemActionListener() {
            @Override
            public void onAction(RecyclerView.ViewHolder view, int pos) {
                // Each tap overwrites the earlier choice, so the last tapped row is the one
                // confirmed.
                selectedIndex = pos;
            }
        });
        recycler.setAdapter(adapter);
    }

    private void init() {
        recycler = dialog.findViewById(R.id.empView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        cancelButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        okButton = dialog.findViewById(R.id.action_ok);
        setTouchable(okButton);
        setupAdapter();
    }

    public static WorkstationDialog getInstance() {
        sharedInstance = new WorkstationDialog();
        return sharedInstance;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == cancelButton) {
            // Cancel closes the dialog without calling the listener and leaves selectedIndex as it
            // was.
            dialog.dismiss();
        }

        // Pressing OK before any row is tapped does nothing: the dialog stays open and the
        // listener is not called.
        if (view == okButton && selectedIndex != -1) {
            dialog.dismiss();
            // The index refers to the workstations list passed to show.
            listener.onWorkstationSelected(selectedIndex);
        }
    }

    public interface WorkstationSelectListener {
        void onWorkstationSelected(int index);
    }

    public void show(Activity activity, SignInService signInService, List<POJO_SD_WORKSTATIONS> workstations, WorkstationSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.workstations = workstations;
        this.service = signInService;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.workstation_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Resetting here stops a choice from an earlier show on the same instance from being
        // confirmed without a new tap.
        selectedIndex = -1;
        init();
    }
}
