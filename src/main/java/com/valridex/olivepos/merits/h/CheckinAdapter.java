/*
 * Shows check-in records in a RecyclerView where at most one row is selected, and passes row
 * clicks to a CheckinClickListener. onCreateViewHolder inflates each row, stores the row's view
 * holder as its tag and attaches a click handler built the same way for every row. A click first
 * toggles the selection and then calls the listener. selectedPosition is the only record of which
 * row is selected. Binding paints that row in the accent colour and every other row white, and
 * writes 1 or 0 into each record's selected flag, so the caller's list shows the selection.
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
import com.valridex.olivepos.wrappers.MeritsGetCheckin;

import java.util.List;

public class CheckinAdapter extends RecyclerView.Adapter<CheckinAdapter.CheckinViewHolder> {
    /**
     * One touch listener instance is shared by every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    private final Context context;
    List<MeritsGetCheckin> checkins;
    CheckinClickListener listener;

    /**
     * Adapter position of the selected row, or -1 when no row is selected.
     */
    int selectedPosition = -1;


    /**
     * Constructor
     *
     * @param context the current Context
     * @param objects the objects to represent in the list
     */
    public CheckinAdapter(Context context, List<MeritsGetCheckin> objects, CheckinClickListener listener) {
        this.context = context;
        this.checkins = objects;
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
        // The tag set in onCreateViewHolder holds this row's view holder, which is how the click
        // handler finds which row was clicked.
        final CheckinViewHolder viewHolder = (CheckinViewHolder) view.getTag();
        int position = viewHolder.getAdapterPosition();

        // A holder at NO_POSITION, such as a row being removed, is ignored, so no invalid index
        // reaches the list or the listener.
        if (position != RecyclerView.NO_POSITION && view.getId() == viewHolder.itemView.getId()) {
            // The selection is updated before the listener runs, so the listener already sees the
            // new selected flags.
            toggleSelection(position);
            listener.onItemClick(viewHolder, position);
        }
    }

    /**
     * Clicking the selected row clears the selection, and clicking any other row moves the
     * selection there. For example, with row 2 selected, clicking row 5 redraws row 2, sets record
     * 2's flag to 0, sets record 5's flag to 1 and redraws row 5. Clicking row 5 again leaves
     * selectedPosition at -1.
     */
    private void toggleSelection(int position) {
        // Redraws the previously selected row so that it loses its highlight.
        notifyItemChanged(selectedPosition);
        // The flag is also written here, since a row that is off screen is not rebound.
        if (selectedPosition >= 0 && selectedPosition < checkins.size()) {
            checkins.get(selectedPosition).setSelected(0);
        }
        selectedPosition = selectedPosition == position ? -1 : position;
        if (selectedPosition >= 0) {
            checkins.get(selectedPosition).setSelected(1);
        }
        notifyItemChanged(selectedPosition);
    }


    @Override
    public void onBindViewHolder(final CheckinViewHolder holder, final int position) {
        MeritsGetCheckin customer = checkins.get(position);

        try {

            // Colour and flag both come from selectedPosition, so a recycled view never keeps the
            // highlight of the row it showed before.
            holder.itemView.setBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.colorAccent) : context.getResources().getColor(R.color.white));
            customer.setSelected(selectedPosition == position ? 1: 0);
            holder.nameText.setText(customer.getFirstName() + " " + checkins.get(position).getLastName());
            holder.phoneText.setText(customer.getPhone());
            holder.discountText.setText(customer.getDiscount());
        } catch (Exception exp) {
            // Any exception is only logged, so a row can stay partly filled with text from its
            // previous binding.
            exp.printStackTrace();
        }


    }

    @Override
    public CheckinViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup viewCell = (ViewGroup) inflater.inflate(R.layout.guest_item, parent, false);
        final CheckinViewHolder viewHolder = new CheckinViewHolder(viewCell);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);

        viewHolder.itemView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return checkins != null ? checkins.size() : 0;

    }

    public static class CheckinViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView phoneText;
        public TextView discountText;

        public CheckinViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txt_customer_name);
            phoneText = (TextView) itemView.findViewById(R.id.txt_customer_phone);
            discountText = (TextView) itemView.findViewById(R.id.txt_discount);


        }

    }

    /**
     * Hands the click events to the parent activity
     */
    public interface CheckinClickListener {

        public void onItemClick(final RecyclerView.ViewHolder viewHolder, final int position);

    }
}
