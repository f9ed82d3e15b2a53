/*
 * Shows order summaries in a three-column grid. A tap either reports the chosen index to a
 * listener or flips a print flag on the item in place. show stores the inputs and opens the
 * Dialog. init then waits for the first layout pass of optionsView, because the adapter is built
 * with that view's measured height. If employees is null, a toast is shown and the dialog closes
 * with no adapter set. Unlike getInstance-style dialogs, newInstance replaces the static instance
 * on every call.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.CommandAdapter;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;

import java.util.List;

public class CommandDialog extends ApiActivity {
    private static CommandDialog instance;
    private Context context;
    private Dialog dialog;

    OnCommandSelectedListener listener;
    View optionsView;
    TextView cancelButton;
    RecyclerView commandRecycler;
    List<POJO_GC_EMP_CONFIG> employees;
    List<POJO_GC_CONFIG> configs;
    List<OrderSummary> items;
    int selectedIndex = 0;

    CommandAdapter adapter;

    /**
     * Assigns the new object to the static field and returns it, so any earlier instance is no
     * longer referenced here.
     */
    public static CommandDialog newInstance() {
        return instance = new CommandDialog();
    }

    private void init(){
        optionsView = (View) dialog.findViewById(R.id.optionsView);

        cancelButton = dialog.findViewById(R.id.cancel);

        setTouchable(cancelButton);
        commandRecycler = dialog.findViewById(R.id.cmd_recycler);
        commandRecycler.setHasFixedSize(true);

        // Three columns laid out top to bottom, so position 4 lands in row 2, column 2.
        GridLayoutManager recyclerManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        commandRecycler.setLayoutManager(recyclerManager);
        ViewTreeObserver observer = optionsView.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws IllegalStateException.
        // In that case no adapter is ever set and the grid stays empty.
        if(observer.isAlive()){
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Global layout fires on every layout pass. Removing the listener first means
                    // the adapter is built only once, instead of being rebuilt and reset on each
                    // relayout.
                    optionsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = optionsView.getWidth();
                    int height = optionsView.getHeight();
                    if(employees != null) {
                        // The height measured above is passed to the adapter, together with the
                        // selectedIndex from show and all three lists; position indexes into
                        // items.
                        adapter = new CommandAdapter(context, height, selectedIndex, employees, configs, items,
                                new CommandAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                                // status 18 toggles the seats value instead of selecting the item
                                if(items.get(position).getStatus() == 18){
                                    // Flips seats between the two values: -1 becomes 0, and 0 (or
                                    // any other value, such as 3) becomes -1. The dialog stays
                                    // open.
                                    items.get(position).setSeats(
                                            items.get(position).getSeats() == -1 ? 0 : -1
                                    );
                                    // The changed summary is persisted first, then
                                    // notifyDataSetChanged redraws every cell so the new state
                                    // shows.
                                    AppController.getInstance().savePrintNoPrint(items.get(position));
                                    adapter.notifyDataSetChanged();
                                }
                                else {
                                    // Here the listener runs before dismiss, which is the reverse
                                    // of the order in ChooseOneDialog.
                                    listener.onItemSelected(position);
                                    dialog.dismiss();
                                }
                            }
                        });
                        commandRecycler.setAdapter(adapter);
                    }
                    else {
                        Toast.makeText(context,"GC_employee: NULL",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    public void show(Context context,
                     int index,
                     List<POJO_GC_EMP_CONFIG> employees,
                     List<POJO_GC_CONFIG> btnConfigs,
                     List<OrderSummary> orderSummaries,
                     OnCommandSelectedListener listener){
        this.context = context;
        // Forwarded to the adapter as the initially selected position.
        this.selectedIndex = index;
        this.employees = employees;
        this.configs = btnConfigs;
        this.items = orderSummaries;
        this.listener = listener;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.cmd_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dialog.dismiss();
        }
    }

    public interface OnCommandSelectedListener {
        void onItemSelected(int index);
    }
}
