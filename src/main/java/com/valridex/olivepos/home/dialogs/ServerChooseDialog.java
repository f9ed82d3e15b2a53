/*
 * Lets the user pick a server from a list of employees and reports the tapped row's position to a
 * listener. show stores the title, list and listener, builds the Dialog and calls init. init fills
 * the title, wires cancel and binds an EmployeeIdAdapter whose click handler dismisses the dialog
 * and then notifies the listener. The shared instance is created once and reused across calls.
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
import com.valridex.olivepos.home.adapters.EmployeeIdAdapter;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;

import java.util.List;

public class ServerChooseDialog extends ApiActivity {
    EmployeeIdAdapter adapter;
    private Dialog dialog;
    private static ServerChooseDialog sharedInstance;
    RecyclerView recycler;
    List<POJO_GC_EMPLOYEE> employees;
    ServerSelectListener listener;

    TextView titleView;
    TextView cancelButton;
    String title;

    private Activity activity;

    private void init() {
        titleView=dialog.findViewById(R.id.titles);
        // String.valueOf turns a null title into the text "null" instead of throwing.
        titleView.setText(String.valueOf(title));
        cancelButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        recycler = dialog.findViewById(R.id.empView);
        recycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);

        adapter = new EmployeeIdAdapter(activity, employees, new EmployeeIdAdapter.EmployeeIdClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder view, int position) {
                dialog.dismiss();
                // The value passed is the row position in employees, not an id read from the row,
                // so callers must look the employee up by that index.
                listener.onServerSelected(position);
            }
        });
        recycler.setAdapter(adapter);
    }


    public static ServerChooseDialog getInstance() {
        if (sharedInstance == null)
            sharedInstance = new ServerChooseDialog();
        return sharedInstance;
    }


    @Override
    public void onClick(View view) {
        // Only the cancel button is handled here; row taps arrive through the adapter's listener
        // instead.
        if (view == cancelButton) {
            dialog.dismiss();
        }
    }

    public interface ServerSelectListener {
        public void onServerSelected(int id);
    }

    public void show(Activity activity, String title, List<POJO_GC_EMPLOYEE> employees, ServerSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.title=title;
        this.employees = employees;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_server_dialog);
        // Outside taps are ignored, so in this class only cancel or a row tap closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();

    }
}
