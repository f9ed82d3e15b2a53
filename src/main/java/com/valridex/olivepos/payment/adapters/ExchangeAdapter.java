/*
 * Lists payment types, each showing the order total converted into that type's currency. Binding
 * looks up the currency whose id equals the payment type's currency id, divides total by that
 * currency's rate, and formats the result with the currency's digit count. A tap resolves the
 * row's holder from its tag and passes the holder and its adapter position to the
 * ExchangeListener.
 */
package com.valridex.olivepos.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.POJO_GC_CURRENCY;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeHolder> {
    private Context context;
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    List<POJO_SD_PAYMENTTYPE> payTypes;
    List<POJO_GC_CURRENCY> currencies;
    /**
     * The single amount that every row converts, each with its own currency rate.
     */
    Double total;

    ExchangeListener listener;

    public static class ExchangeHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;

        public ExchangeHolder(View payOption) {
            super(payOption);
            nameView = payOption.findViewById(R.id.name);
            priceView = payOption.findViewById(R.id.price);
        }

    }

    public interface ExchangeListener {
        void onExchangeSelected(RecyclerView.ViewHolder viewHolder, int position);
    }

    public ExchangeAdapter(Context ctx, Double total, List<POJO_SD_PAYMENTTYPE> payTypesCopy, List<POJO_GC_CURRENCY> currenciesCopy, ExchangeListener listener) {
        context = ctx;
        payTypes = payTypesCopy;
        this.total = total;
        currencies = currenciesCopy;
        this.listener = listener;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in onCreateViewHolder maps the clicked view back to its holder.
                ExchangeHolder holder = (ExchangeHolder) v.getTag();
                int position = holder.getAdapterPosition();
                // Only clicks on the row view itself are forwarded to the listener.
                if (v.getId() == holder.itemView.getId()) {

                    listener.onExchangeSelected(holder, position);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(ExchangeHolder holder, int position) {

        int currencyId = payTypes.get(position).getPaymentCurrency();
        // Linear search: the first currency with a matching id fills the row, and the method
        // returns right after.
        for(int i=0; i< currencies.size(); i++){
            if(currencies.get(i).getId() == currencyId){
                holder.nameView.setText(String.valueOf(payTypes.get(position).getPaymentType()));
                // Example: a total of 100 with a rate of 4 gives 25, which is then formatted with
                // that currency's digit count.
                Double val = total/currencies.get(i).getRate();
                // Only NaN, such as from a zero total over a zero rate, is replaced by 0.
                val = val.isNaN() ? 0.0 : val;
                holder.priceView.setText(String.valueOf(AppController.formatAmount("" + val, currencies.get(i).getDigitNumber(), 0)));
                return;
            }
        }
    }

    @Override
    public ExchangeHolder onCreateViewHolder(ViewGroup parent, int i) {

        ViewGroup groupView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_row, parent, false);
        ExchangeHolder vh = new ExchangeHolder(groupView);
        vh.itemView.setTag(vh);
        vh.itemView.setOnTouchListener(touchListener);
        vh.itemView.setOnClickListener(createClickListener());

        return vh;
    }


    @Override
    public int getItemCount() {
        return payTypes != null ? payTypes.size() : 0;
    }
}
