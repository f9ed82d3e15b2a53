/*
 * Lists item-transfer reasons in a dialog and reports the id of the tapped reason to a
 * VoidReasonListener. show stores the activity, reasons and listener and inflates the void-reasons
 * layout. init then retitles that layout, hides its served view and binds the reasons to a
 * VoidReasonAdapter. A pick closes the dialog; the close button also closes it but reports
 * nothing.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.tables.adapters.VoidReasonAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_ITEMTRANSFERREASON;

import java.util.List;

public class VoidReasonDialog extends ApiActivity{
    private Dialog dialog;
    private Activity activity;
    ImageView closeButton;
    RecyclerView reasonsRecycler;
    private List<POJO_SD_ITEMTRANSFERREASON> reasons;

    private static VoidReasonDialog instance;
    VoidReasonDialog.VoidReasonListener listener;

    public interface VoidReasonListener{
        void onSelected(int reasonId);
    }

    /**
     * Turns the adapter position into a reason id through the same list the adapter was given: if
     * reasons holds ids 5, 8 and 12, position 1 reports 8. Dismiss comes first, so the dialog is
     * already closed when the listener runs.
     */
    private void onReasonPicked(RecyclerView.ViewHolder viewHolder, int position) {
        dialog.dismiss();
        listener.onSelected(reasons.get(position).getId());
    }

    private void init(){
        ((TextView)dialog.findViewById(R.id.served)).setVisibility(View.GONE);
        ((TextView)dialog.findViewById(R.id.titles)).setText(activity.getResources().getString(R.string.item_transfer_reason));

        closeButton = dialog.findViewById(R.id.action_back);
        reasonsRecycler = dialog.findViewById(R.id.void_recycler);
        reasonsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        reasonsRecycler.setLayoutManager(layoutManager);
        VoidReasonAdapter adapter = new VoidReasonAdapter(activity, reasons, (v, position)-> {
            onReasonPicked(v, position);});
        reasonsRecycler.setAdapter(adapter);

        setTouchable(closeButton);
    }

    public static VoidReasonDialog getInstance() {
        if(instance == null) {
            instance = new VoidReasonDialog();
        }
        return instance;
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton){
            dialog.dismiss();
        }
    }

    public void show(Activity activity, List<POJO_SD_ITEMTRANSFERREASON> reasons, VoidReasonDialog.VoidReasonListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Kept for onReasonPicked, which looks up reason ids by position in this list.
        this.reasons = reasons;

        this.dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.void_reasons_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
