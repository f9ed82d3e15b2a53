/*
 * Binds a list of order items into rows of an order summary and forwards row taps. Items with no
 * menu description are drawn as a course header showing the course text and the item's customer
 * id. All other items show quantity, description and a line price. Each row's holder is kept as
 * its view tag, so one click listener can report the tapped holder and its adapter position.
 */
package com.valridex.olivepos.orders.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.TouchFeedbackListener;

import java.util.List;

public class OrderLineAdapter extends RecyclerView.Adapter<OrderLineAdapter.OrderLineViewHolder> {
	private Context context;
	List<OrderItem> orderItems;
	/**
	 * Receives the tapped holder and its adapter position.
	 */
	public interface  OrderLineClickListener{
		void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
	}
	OrderLineClickListener clickListener;
	TouchFeedbackListener touchListener=new TouchFeedbackListener();

	public OrderLineAdapter(Context context, List<OrderItem> orderItems, OrderLineClickListener clickListener) {
		this.context=context;
		this.orderItems=orderItems;
		this.clickListener=clickListener;
	}

	private View.OnClickListener createClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The tag set in onCreateViewHolder gives back the holder of the tapped row.
				OrderLineAdapter.OrderLineViewHolder sortViewHolder = (OrderLineAdapter.OrderLineViewHolder) v.getTag();
				int tag = sortViewHolder.getAdapterPosition();
				if (v.getId() == sortViewHolder.itemView.getId()) {
					OrderLineAdapter.this.clickListener.onItemClick(sortViewHolder, tag);
				}
			}
		};
	}
	public static class OrderLineViewHolder extends RecyclerView.ViewHolder {
		public TextView qtyView,nameView,priceView,textView;
		View backgroundView, foregroundView;
		public OrderLineViewHolder(View itemView) {
			super(itemView);
			qtyView = (TextView) itemView.findViewById(R.id.qty);
			nameView = (TextView) itemView.findViewById(R.id.name);
			priceView = (TextView) itemView.findViewById(R.id.price);
			textView = itemView.findViewById(R.id.text);
			backgroundView = itemView.findViewById(R.id.view_background);
			foregroundView = itemView.findViewById(R.id.view_foreground);


		}
	}

	@Override
	public void onBindViewHolder(OrderLineViewHolder orderLineViewHolder, int i) {
		// A null menu description marks a course separator rather than a sale line: the background
		// view shows it and the foreground view is hidden, and the reverse holds for sale lines.
		if(orderItems.get(i).getMenuDescription()==null){
			orderLineViewHolder.foregroundView.setVisibility(View.GONE);
			orderLineViewHolder.backgroundView.setVisibility(View.VISIBLE);
			orderLineViewHolder.textView.setText(context.getResources().getString(R.string.course_text)+" "+orderItems.get(i).getCustomerId());
		}
		else {
			orderLineViewHolder.foregroundView.setVisibility(View.VISIBLE);
			orderLineViewHolder.backgroundView.setVisibility(View.GONE);
			orderLineViewHolder.nameView.setText(String.valueOf(orderItems.get(i).getMenuDescription()));
			Double qty = orderItems.get(i).getQuantity();
			orderLineViewHolder.qtyView.setText(String.valueOf(qty));
			// The line price is quantity times unit price; for example 2.0 × 3.5 gives "7.0",
			// which is passed as text to AppController.formatAmount with 2 and 0. A null quantity
			// would throw when unboxed.
			orderLineViewHolder.priceView.setText(""+AppController.formatAmount("" + (qty * orderItems.get(i).getUnitPriceValue()), 2, 0));
		}
	}

	@Override
	public OrderLineViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		ViewGroup v = (ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sort_items_row, viewGroup, false);
		OrderLineViewHolder svh = new OrderLineViewHolder(v);
		svh.itemView.setTag(svh);
		svh.itemView.setOnTouchListener(touchListener);
		svh.itemView.setOnClickListener(createClickListener());
		return svh;
	}

	@Override
	public int getItemCount() {
		return orderItems!=null ? orderItems.size() : 0;
	}
}
