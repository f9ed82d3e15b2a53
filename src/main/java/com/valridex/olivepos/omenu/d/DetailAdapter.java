/*
 * Shows the line items of one order as rows with quantity, description, line price and item
 * remark. Each row created in onCreateViewHolder keeps its view holder in its tag and gets the
 * adapter's click handler. Binding sets every field and writes an empty string for any null value,
 * so a recycled row does not keep text from an earlier item. The line price is the unit price
 * times the quantity, rounded to three decimals.
 */
package com.valridex.olivepos.omenu.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.OMenuPojo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {
    /**
     * One touch listener instance is shared by every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();


    private final Context context;
    List<OMenuPojo.Detail> details;
    DetailClickListener listener;


    /**
     * Constructor
     *
     * @param context the current Context
     * @param objects the objects to represent in the list
     */
    public DetailAdapter(Context context, List<OMenuPojo.Detail> objects, DetailClickListener listener) {
        this.context = context;
        this.details = objects;
        this.listener = listener;
    }

    /**
     * Cria um novo clickListener para ser atribuído na inicializacao
     * de cada view
     **/
    private View.OnClickListener createClickListener() {
        return view -> {
            final DetailViewHolder viewHolder = (DetailViewHolder) view.getTag();
            final int position = viewHolder.getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && view.getId() == viewHolder.itemView.getId()) {
            }
        };
    }


    @Override
    public void onBindViewHolder(final DetailViewHolder holder, final int position) {
        OMenuPojo.Detail detail = details.get(position);
        try {

            // Every field has an else branch that clears it, because views are reused and would
            // otherwise show the previous item's values.
            if (detail.getQuantity() != null) {
                holder.quantityText.setText("" + detail.getQuantity());
            } else
                holder.quantityText.setText("");

            if (detail.getDescription() != null) {
                holder.descriptionText.setText("" + detail.getDescription());
            } else
                holder.descriptionText.setText("");


            if (detail.getPrice() != null) {
                // The line total multiplies the unit price by the quantity. Any exception in this
                // block is caught below, so the fields after the failing step keep their earlier
                // text.
                Double totalAmount =  detail.getPrice() * detail.getQuantity();
                // Locale.US forces a dot as the decimal separator, so Double.parseDouble can read
                // the formatted text whatever the device locale is. The pattern "#.000" keeps
                // exactly three decimals.
                DecimalFormat decim = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
                // Parsing the text back removes trailing zeros. For example, a price of 0.1 times
                // a quantity of 3 gives 0.30000000000000004, which formats as ".300", parses to
                // 0.3 and is shown as " 0.3".
                Double amount = Double.parseDouble(decim.format(totalAmount));

                holder.priceText.setText(" "+ amount);
            }
            else
                holder.priceText.setText("");

            if (detail.getItemRemark() != null) {
                holder.oDescriptionText.setText("" + detail.getItemRemark());
            } else
                holder.oDescriptionText.setText("");

        } catch (Exception exp) {
            // The exception is only logged, so the row may be left partly bound.
            exp.printStackTrace();
        }


    }

    @Override
    public DetailViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup viewCell = (ViewGroup) inflater.inflate(R.layout.omenu_detail_row, parent, false);
        final DetailViewHolder viewHolder = new DetailViewHolder(viewCell);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);

        viewHolder.itemView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return details != null ? details.size() : 0;

    }

    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView quantityText;
        TextView descriptionText;
        TextView priceText;
        TextView oDescriptionText;


        public DetailViewHolder(View itemView) {
            super(itemView);

            quantityText = (TextView) itemView.findViewById(R.id.qty);
            descriptionText = (TextView) itemView.findViewById(R.id.description);
            priceText = (TextView) itemView.findViewById(R.id.price);
            // The item remark is written to the o_description view.
            oDescriptionText = (TextView) itemView.findViewById(R.id.o_description);


        }

    }

    public interface DetailClickListener {



    }


}
