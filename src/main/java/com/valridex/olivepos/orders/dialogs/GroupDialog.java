/*
 * Shows a list of sales items with a QuantityAdapter in a dialog with no title and a transparent
 * background, and sends every quantity change straight to the listener. The dialog stays open
 * after each change, and only the close button dismisses it. One shared instance is reused, so
 * each call to showGroupDialog replaces the previous context, items, title and listener.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.QuantityAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.List;

public class GroupDialog extends ApiActivity {

    private Context context;
    private Dialog dialog;

    RecyclerView groupRecycler;
    ImageView closeButton;
    TextView titleView;
    List<POJO_SD_SALESITEMS> groupItems;
    String title = "Group Items";
    private static GroupDialog instance = null;
    GroupSelectListener listener;

    /**
     * Returns the same object each time, creating it on the first call.
     */
    public static GroupDialog getInstance() {
        if (instance == null) {
            instance = new GroupDialog();
        }
        return instance;
    }

    public void showGroupDialog(Context context, List<POJO_SD_SALESITEMS> items, String title, GroupSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.groupItems = items;
        this.title = title;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.group_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }

    /**
     * Must run after setContentView, because each view is looked up in the dialog's layout.
     */
    private void init() {
        closeButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(closeButton);

        titleView = dialog.findViewById(R.id.dialog_title);
        titleView.setText(String.valueOf(title));

        groupRecycler = dialog.findViewById(R.id.group_recycler);
        groupRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        groupRecycler.setLayoutManager(layoutManager);

        QuantityAdapter adapter = new QuantityAdapter(context, groupItems, new QuantityAdapter.OnQuantityChangeListener() {
            @Override
            public void onItemQuantityChanged(RecyclerView.ViewHolder viewHolder, int position, Double quantity) {
                // Each change is passed on at once, with the item's position in groupItems and the
                // new quantity, and without closing the dialog.
                listener.onGroupItemSelected(position, quantity);
            }
        });
        groupRecycler.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        if(view == closeButton){
            dialog.dismiss();
        }
    }

    /**
     * The listener may be called many times during one dialog, once for each quantity change.
     */
    public interface GroupSelectListener {
        void onGroupItemSelected(int position, Double quantity);
    }
}
