/*
 * Shows a modal list of employees and reports the tapped one's id and name to a listener. A caller
 * gets the shared instance through getInstance and calls show, which stores the activity, list and
 * listener in fields, builds the Dialog and then runs init. init finds the views in the dialog's
 * content, and setupAdapter binds the list to the recycler. A row tap or the cancel button closes
 * the dialog, and only a row tap reaches the listener.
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
import com.valridex.olivepos.home.adapters.EmployeeAdapter;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;

import java.util.List;

public class EmployeeDialog extends ApiActivity {
    private Dialog dialog;
    private static EmployeeDialog sharedInstance;
    EmployeeSelectListener listener;
    RecyclerView recycler;
    TextView titleView;
    TextView cancelButton;
    View container;
    List<POJO_GC_EMPLOYEE> employees;
    private Activity activity;


    /**
     * Creates the single instance on the first call and returns the same object afterwards, so
     * each show call replaces the fields left by the previous one.
     */
    public static EmployeeDialog getInstance() {
        if (sharedInstance == null)
            sharedInstance = new EmployeeDialog();
        return sharedInstance;
    }

    private void setupAdapter(){
        EmployeeAdapter adapter=new EmployeeAdapter(activity, employees, new EmployeeAdapter.EmployeeClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder view1, int position) {
                dialog.dismiss();
                // The position indexes the same employees list given to the adapter, so the id and
                // name come from the tapped row; the dialog is already dismissed when the listener
                // runs.
                listener.onEmployeeSelected(employees.get(position).getEmployeeId(),employees.get(position).getName());
            }
        });
        recycler.setAdapter(adapter);
    }
    private void init(){
        container=dialog.findViewById(R.id.emp_lay);
        recycler=dialog.findViewById(R.id.empView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        titleView=dialog.findViewById(R.id.titles);
        cancelButton=dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        titleView.setText(activity.getResources().getString(R.string.choose_employee));
        setupAdapter();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(view==cancelButton){
            dialog.dismiss();
        }

    }

    public interface EmployeeSelectListener{
        public void onEmployeeSelected(int id,String name);
    }

    public void show(Activity activity, List<POJO_GC_EMPLOYEE> employeeList, EmployeeSelectListener listener) {
        this.activity=activity;
        this.listener=listener;
        this.employees=employeeList;
        dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.paid_input_dialog);
        // Outside taps are ignored, so in this class the dialog closes through the cancel button
        // or a row tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }
}
