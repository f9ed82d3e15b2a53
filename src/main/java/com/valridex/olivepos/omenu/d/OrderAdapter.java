/*
 * Shows online menu orders as selectable rows, each with a serial number, customer, total, order
 * time, delivery time, status, channel and table. Row clicks go to an OrderClickListener. A click
 * handler built the same way for every row finds the row's holder in its tag, moves or clears the
 * single selection and then calls the listener. selectedPosition sets both the row colour and each
 * order's extra code, 1 for the selected order and 0 for the others, so the caller's list marks
 * the chosen order. setOrders replaces the backing list and redraws every row.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    /**
     * One touch listener instance is shared by every row this adapter creates.
     */
    TouchFeedbackListener touchListener = new TouchFeedbackListener();

    private final Context context;
    List<OMenuPojo.Order> orders;
    OrderClickListener listener;

    /**
     * Adapter position of the selected order, or -1 when no order is selected.
     */
    int selectedPosition = -1;


    /**
     * Constructor
     *
     * @param context the current Context
     * @param objects the objects to represent in the list
     */
    public OrderAdapter(Context context, List<OMenuPojo.Order> objects, OrderClickListener listener) {
        this.context = context;
        this.orders = objects;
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
        final OrderViewHolder viewHolder = (OrderViewHolder) view.getTag();
        int position = viewHolder.getAdapterPosition();

        // A holder at NO_POSITION is ignored, so no invalid index reaches the list or the
        // listener.
        if (position != RecyclerView.NO_POSITION && view.getId() == viewHolder.itemView.getId()) {
            // The selection is updated before the listener runs, so the extra codes already
            // reflect this click.
            toggleSelection(position);
            listener.onItemClick(viewHolder, position);
        }
    }

    /**
     * Clicking the selected row clears the selection, and clicking any other row moves the
     * selection there. For example, with row 1 selected, clicking row 3 sets order 1's code to 0
     * and order 3's code to 1, and redraws both rows. Clicking row 3 again leaves selectedPosition
     * at -1.
     */
    private void toggleSelection(int position) {
        notifyItemChanged(selectedPosition);
        // The extra code is also written here, since a row that is off screen is not rebound.
        if (selectedPosition >= 0 && selectedPosition < orders.size()) {
            orders.get(selectedPosition).setExtraCode(0);
        }
        selectedPosition = selectedPosition == position ? -1 : position;
        if (selectedPosition >= 0) {
            orders.get(selectedPosition).setExtraCode(1);
        }
        notifyItemChanged(selectedPosition);
    }


    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        OMenuPojo.Order order = orders.get(position);

        try {

            holder.itemView.setBackgroundColor(selectedPosition == position ? context.getResources().getColor(R.color.colorAccent) : context.getResources().getColor(R.color.white));
            order.setExtraCode(selectedPosition == position ? 1: 0);
            // The serial number is 1-based, so position 0 shows "1".
            holder.serialNumberText.setText(""+ (position + 1));

            if (order.getCustomer()!= null) {

                holder.customerNameText.setText(order.getCustomer().getName() + " " + order.getCustomer().getFamilyName());
                holder.customerNoText.setText(order.getCustomer().getMobileTel());
            }
            else {
                holder.customerNameText.setText("");
                holder.customerNoText.setText("");

            }
            // The total is the sum of price times quantity over all details. For example, items of
            // 2.5 × 2 and 1.0 × 3 give 8.0, which formats as "8.000" and is shown as "8.0".
            double totalAmount = 0;

            for (int i =0 ; i < order.getDetails().size() ; i++){

                Double subtotal = new Double(((OMenuPojo.Detail) order.getDetails().get(i)).getPrice() * ((OMenuPojo.Detail) order.getDetails().get(i)).getQuantity());

                totalAmount = totalAmount + subtotal;

            }
            // Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read the
            // formatted text on any device locale.
            DecimalFormat decim = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
            Double amount = Double.parseDouble(decim.format(totalAmount));

            holder.amountText.setText(""+ amount);

            // The comment field is read as epoch milliseconds. Text that is not a number makes
            // Long.parseLong throw, which the catch below handles.
            if (order.getComment() != null && order.getComment().length() > 0) {
                Date orderTimeDate = new Date(Long.parseLong(order.getComment()));

                // The time is formatted in the device's default time zone and locale, with a
                // 24-hour hour that has no leading zero.
                String orderTime = new SimpleDateFormat("yyyy-MM-dd H:mm:ss").format(orderTimeDate);
                holder.orderTimeText.setText(orderTime);
            }
            else{
                holder.orderTimeText.setText("");
            }
            holder.deliveryTimeText.setText((order.getDeliveryTime() != null) ? String.valueOf(order.getDeliveryTime()): "");

            // String.valueOf turns a null status into "null" without throwing. Only the values 0,
            // -1 and -2 have labels.
            switch (String.valueOf(order.getStatus())){
                case"0":
                    holder.statusText.setText("Pending");
                    break;
                case"-1":
                    holder.statusText.setText("Accepted");
                    break;
                case"-2":
                    holder.statusText.setText("Rejected");
                    break;
            }

            // A null delivery flag is treated the same as 0 and shown as a table order.
            if (order.getIsDelivery() == null || order.getIsDelivery() == 0)
                holder.channelText.setText("Table");
            else
                holder.channelText.setText("Delivery");

            // The table number is shown in the branch view.
            holder.branchText.setText((order.getTableNumber() != null) ? String.valueOf(order.getTableNumber()): "");

        } catch (Exception exp) {
            // The exception is only logged, and fields that were not reached keep their previous
            // text.
            exp.printStackTrace();
        }


    }

    @Override
    public OrderViewHolder onCreateViewHolder(final ViewGroup parent, final int i) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final ViewGroup viewCell = (ViewGroup) inflater.inflate(R.layout.o_menu_customer_row, parent, false);
        final OrderViewHolder viewHolder = new OrderViewHolder(viewCell);
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnTouchListener(touchListener);

        viewHolder.itemView.setOnClickListener(createClickListener());

        return viewHolder;
    }

    /**
     * selectedPosition is not reset here, so the same index stays highlighted in the new list.
     */
    public void setOrders(ArrayList<OMenuPojo.Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty and shows no rows.
        return orders != null ? orders.size() : 0;

    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumberText;
        TextView customerNameText;
        TextView customerNoText;
        TextView amountText;
        TextView orderTimeText;
        TextView deliveryTimeText;
        TextView statusText;
        TextView channelText;
        TextView branchText;


        public OrderViewHolder(View itemView) {
            super(itemView);

            serialNumberText = (TextView) itemView.findViewById(R.id.sr_no);
            customerNameText = (TextView) itemView.findViewById(R.id.customer_name);
            customerNoText = (TextView) itemView.findViewById(R.id.cust_no);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            orderTimeText = (TextView) itemView.findViewById(R.id.order_time);
            deliveryTimeText = (TextView) itemView.findViewById(R.id.delivery_time);
            deliveryTimeText = (TextView) itemView.findViewById(R.id.delivery_time);
            statusText = (TextView) itemView.findViewById(R.id.status);
            channelText = (TextView) itemView.findViewById(R.id.channel);
            branchText = (TextView) itemView.findViewById(R.id.branch);




        }

    }

    /**
     * Hands the click events to the parent activity
     */
    public interface OrderClickListener {

        public void onItemClick(final RecyclerView.ViewHolder viewHolder, final int position);

    }
}
