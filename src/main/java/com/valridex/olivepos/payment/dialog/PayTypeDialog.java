/*
 * Shows the payment types in a list through PaymentTypeAdapter and reports which position the user
 * taps. One shared instance is reused, and each show replaces its context, listener, list and
 * Dialog before init binds the back image and the RecyclerView. A tap closes the dialog and passes
 * the index to the listener. The back image only closes it.
 */
package com.valridex.olivepos.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.payment.adapters.PaymentTypeAdapter;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;

import java.util.List;

public class PayTypeDialog extends ApiActivity {
    List<POJO_SD_PAYMENTTYPE> payTypes;
    RecyclerView recycler;
    private Dialog dialog;
    private Context context;
    private static PayTypeDialog instance;
    PayTypeListener listener;
    ImageView backButton;


    /**
     * Created on the first call and reused after that, so each show overwrites the previous state.
     */
    public static PayTypeDialog getInstance() {
        if (instance == null)
            instance = new PayTypeDialog();
        return instance;
    }

    private void init() {

        backButton = dialog.findViewById(R.id.action_back);
        setTouchable(backButton);
        recycler = dialog.findViewById(R.id.item_dis_recycler);
        recycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(manager);

        PaymentTypeAdapter adapter = new PaymentTypeAdapter(context, payTypes,
                new PaymentTypeAdapter.SelectionListener() {

                    @Override
                    public void onItemToggled(RecyclerView.ViewHolder holder, int position) {
                        // Dismisses before calling back, and position indexes the payTypes list
                        // given to show.
                        dialog.dismiss();
                        listener.onSelected(position);
                    }
                });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Back closes the dialog without calling the listener, so the caller gets no result.
        if(view == backButton){
            dialog.dismiss();
        }
    }

    public void show(Context context, List<POJO_SD_PAYMENTTYPE> payTypes, PayTypeListener listener) {
        this.context = context;
        this.listener = listener;
        this.dialog = new Dialog(context);
        this.payTypes = payTypes;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_paytype_dialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Must run after setContentView so that init finds action_back and item_dis_recycler in
        // choose_paytype_dialog.
        init();
    }

    public interface PayTypeListener {
        void onSelected(int pos);
    }
}
