/*
 * Shows an amount next to the payment types whose getCredit() equals 3, along with a list of
 * currencies, using ExchangeAdapter. One shared instance is reused, and each show replaces its
 * context, data, listener and Dialog before init builds the filtered list. Selecting a row calls
 * an empty handler, and the ExchangeListener interface declares no methods, so the dialog reports
 * nothing back. The cancel image only closes it.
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
import com.valridex.olivepos.payment.adapters.ExchangeAdapter;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDialog extends ApiActivity{
    List<POJO_SD_PAYMENTTYPE> payTypes;
    Double amount;
    List<POJO_GC_CURRENCY> currencies;


    RecyclerView recycler;
    ImageView  cancelButton;
    private Dialog dialog;
    private Context context;
    private static ExchangeDialog instance;
    ExchangeListener listener;
    /**
     * Lazily created once and reused, so fields from the previous show are overwritten by the next
     * one.
     */
    public static ExchangeDialog getInstance() {
        if (instance == null) {
            instance = new ExchangeDialog();
        }
        return instance;
    }

    private void init(){

        cancelButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(cancelButton);
        recycler = dialog.findViewById(R.id.group_recycler);
        recycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(manager);
        List<POJO_SD_PAYMENTTYPE> payTypesTemp = new ArrayList<>();
        // Copies matching entries into a new list and leaves payTypes unchanged, so adapter
        // positions refer to the filtered list. For example, types with credit values [1, 3, 3]
        // give a list of two.
        for(int x = 0;x < payTypes.size(); x++){
            if(payTypes.get(x).getCredit() ==3){
                payTypesTemp.add(payTypes.get(x));
            }
        }
        ExchangeAdapter adapter = new ExchangeAdapter(context, amount, payTypesTemp, currencies,
                new ExchangeAdapter.ExchangeListener() {

                    // The body is empty, so tapping a row here changes nothing and does not close
                    // the dialog.
                    @Override
                    public void onExchangeSelected(RecyclerView.ViewHolder holder, int position) {

                    }
                });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if(view == cancelButton){
            dialog.dismiss();
        }
    }

    /**
     * Declares no methods, so the listener saved by show cannot be called back with anything.
     */
    public interface ExchangeListener{

    }

    public void show(Context context, Double amount, List<POJO_SD_PAYMENTTYPE> payTypes, List<POJO_GC_CURRENCY> currencies, ExchangeListener listener){
        this.context = context;
        this.listener = listener;
        this.payTypes = payTypes;
        this.amount=amount;
        this.currencies=currencies;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exchange_dailog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        // Runs after setContentView so that init can find action_cancel and group_recycler in
        // exchange_dailog.
        init();
    }
}
