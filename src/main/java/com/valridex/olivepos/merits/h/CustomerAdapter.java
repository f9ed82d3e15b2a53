/*
 * Lists check-in users by full name in a RecyclerView and passes row clicks to a
 * CustomerClickListener. onCreateViewHolder inflates each row, stores its view holder in the row's
 * tag and attaches a click handler built the same way for every row. onViewClicked reads the
 * holder back from the tag and forwards the holder's adapter position. The adapter keeps no
 * selection state, so binding only sets the name text.
 */
package com.valridex.olivepos.merits.h;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.utils.TouchFeedbackListener;
import com.valridex.olivepos.wrappers.MeritsCheckinUser;

import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {
        /**
         * One touch listener instance is shared by every row this adapter creates.
         */
        TouchFeedbackListener touchListener = new TouchFeedbackListener();

        private  Context context;
        List<MeritsCheckinUser> customers;
        CustomerClickListener listener;


    /**
     * Constructor
     *
     * @param context the current Context
     * @param objects the objects to represent in the list
     */
    public CustomerAdapter(Context context, List<MeritsCheckinUser> objects, CustomerClickListener listener) {

        this.context = context;
        this.customers = objects;
        this.listener = listener;


    }

    /**
     * Cria um novo clickListener para ser atribuído na inicializacao
     * de cada view
     **/
    private View.OnClickListener createClickListener() {

        return view -> onViewClicked(view);

    }

    /**
     * Executa o evento de click na view especificada . Propaga o evento
     * para o listener
     *
     * @param view
     */
    private void onViewClicked(final View view) {
        // The tag set in onCreateViewHolder holds this row's view holder, so the click handler can
        // recover the clicked row.
        final CustomerViewHolder viewHolder = (CustomerViewHolder) view.getTag();
        final int position = viewHolder.getAdapterPosition();

        // Clicks are forwarded only when the clicked view has the same id as the holder's own row
        // view.
        if (view.getId() == viewHolder.itemView.getId()) {
            listener.onItemClick(viewHolder, position);

        }


    }


    @Override
    public void onBindViewHolder(final CustomerViewHolder holder, final int position) {
        MeritsCheckinUser merits = customers.get(position);

        // A null first or last name becomes an empty string, so the text "null" is never shown.
        // For example, a first name of "Sam" with a null last name shows as "Sam " with a trailing
        // space.
        String customerFirstName = "";
        if (merits.getFirstName() != null)
            customerFirstName = merits.getFirstName();

        String customerLastName = "";
        if (merits.getLastName() != null)
            customerLastName = merits.getLastName();





        holder.nameText.setText(customerFirstName + " " + customerLastName);


    }

    @Override
    public CustomerViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each row uses the merits_customer_list_row layout, and its name TextView is looked up
        // once in the holder.
        final ViewGroup viewCell = (ViewGroup) inflater.inflate(R.layout.merits_customer_list_row, parent, false);
        final CustomerViewHolder viewHolder = new CustomerViewHolder(viewCell);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);

        viewHolder.itemView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return customers != null ? customers.size() : 0;

    }

    public static class CustomerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CustomerViewHolder(final View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.custnamtTxt);
        }
    }

    /**
     * Hands the click events to the parent activity
     */
    public interface CustomerClickListener {

        public void onItemClick(final RecyclerView.ViewHolder viewHolder, final int position);

    }


}
