/*
 * Shows a read-only summary of a closed sale: who ordered it, its invoice number, its closing date
 * and its item lines in a vertical list. show stores the employees, the order and the items,
 * inflates the layout and then calls init. init finds the views and calls populate, which reads
 * all of those fields, so populate can only run after show has set them.
 */
package com.valridex.olivepos.orders.tables.dialogs;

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
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.tables.adapters.TableItemsAdapter;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.OLDERSALES_POJO;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;

import java.util.List;

public class OrderDetailsDialog extends ApiActivity {
    private Dialog dialog;

    private Context context;
    ImageView backButton;
    TextView invoiceText;
    TextView orderedByText;
    TextView dateText;

    RecyclerView itemsRecycler;
    TableItemsAdapter itemsAdapter;
    List<OrderItem> orderItems;
    List<POJO_GC_EMPLOYEE> employees;
    /**
     * The closed sale being shown; its salesman id, invoice number and closing time feed populate.
     */
    OLDERSALES_POJO.OlderSales order;

    private static OrderDetailsDialog instance;
    OrderDetailsDialog.OrderDetailsListener listener;

    public interface OrderDetailsListener {
    }

    public static OrderDetailsDialog getInstance() {
        if(instance == null) {
            instance = new OrderDetailsDialog();
        }
        return instance;
    }

    private void init(){
        invoiceText = dialog.findViewById(R.id.action_invoice);
        orderedByText = dialog.findViewById(R.id.action_by);
        dateText = dialog.findViewById(R.id.orderDate);

        backButton = dialog.findViewById(R.id.action_back);
        setTouchable(backButton);

        itemsRecycler = dialog.findViewById(R.id.group_recycler);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        itemsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(layoutManager);

        populate();
    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            dialog.dismiss();
        }
    }
    /**
     * Fills each text view from order and employees, then binds orderItems to a new
     * TableItemsAdapter; init must already have found the views.
     */
    public void populate(){
        // Shows the raw salesman id unless a matching employee name is found
        orderedByText.setText(context.getResources().getString(R.string.ordered_by) + "\n" +
                order.getSalesmanId());

        // Scans linearly for an employee whose id equals the salesman id; each match overwrites
        // the text, so with duplicate ids the last one wins.
        for (int i =0; i< employees.size(); i++){
            if(employees.get(i).getEmployeeId() == order.getSalesmanId().intValue()){
                orderedByText.setText(context.getResources().getString(R.string.ordered_by) + "\n" +
                        employees.get(i).getName());
            }
        }
        invoiceText.setText(context.getResources().getString(R.string.invoice) + ":\n" + order.getInvoiceNumber());

        dateText.setText(context.getResources().getString(R.string.order_date_colon) + "\n" +
                AppController.getInstance().formatDate("" + order.getClosingTime(), false));

        // A new adapter is built on every populate, so the list always reflects the items passed
        // to the latest show.
        itemsAdapter = new TableItemsAdapter(context, orderItems);
        itemsRecycler.setAdapter(itemsAdapter);
    }
    public void show(Context context, List<POJO_GC_EMPLOYEE> employees, OLDERSALES_POJO.OlderSales order,
            List<OrderItem> orderItems, OrderDetailsDialog.OrderDetailsListener listener){
        this.context = context;
        this.listener = listener;
        this.order = order;
        this.orderItems = orderItems;
        this.employees = employees;

        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must be set before init, whose view lookups search it.
        dialog.setContentView(R.layout.table_items_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        init();
    }
}
