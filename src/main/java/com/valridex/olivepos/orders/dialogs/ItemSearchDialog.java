/*
 * Shows a searchable list of sales items in a dialog and reports quantity changes back to the
 * caller. show stores the caller's context, listener, definitions and mode, loads the sales items
 * from Home's definitions, starts with an empty filtered list, inflates the dialog and then runs
 * init, which wires the close button, the list and a text watcher. Each text change runs a Filter
 * over the full list, and publishing its result rebuilds the adapter over the new filtered list.
 * Adapter callbacks map a visible position back to its index in the full list before calling the
 * QuantityListener.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.SearchItemsAdapter;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchDialog extends ApiActivity implements Filterable {

    /**
     * Created once by getInstance and shared by every caller, so each show call overwrites the
     * fields set by the previous one.
     */
    private static ItemSearchDialog instance;

    private Dialog dialog;
    private Context context;
    ImageView closeButton;
    RecyclerView resultsList;
    DefinitionsModal modal;
    EditText searchField;
    QuantityListener listener;
    /**
     * Full list searched by the filter; listener indices refer to positions in this list.
     */
    List<POJO_SD_SALESITEMS> allItems;
    /**
     * What the adapter currently displays; replaced as a whole on every published filter result.
     */
    List<POJO_SD_SALESITEMS> filteredItems;
    SearchItemsAdapter adapter;
    int mode;

    public interface QuantityListener {
        /**
         * i is an index into the full item list, not the visible one, and quantity is -1 when a
         * row was clicked rather than changed.
         */
        void onQuantityChanged(int i, int quantity);
    }

    public static ItemSearchDialog getInstance() {
        if (instance == null) {
            instance = new ItemSearchDialog();
        }
        return instance;
    }

    /**
     * Must run after setContentView in show, because every findViewById here searches the dialog's
     * inflated layout.
     */
    private void init() {
        closeButton = dialog.findViewById(R.id.action_cancel);
        setTouchable(closeButton);
        resultsList = dialog.findViewById(R.id.search_recycler);
        resultsList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        resultsList.setLayoutManager(manager);

        searchField = dialog.findViewById(R.id.searchView);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here and again inside performFiltering, so matching ignores case
                // either way.
                String text = s.toString().toLowerCase();
                getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupAdapter();
    }

    private void setupAdapter() {
        // A new adapter is built on each call, from init and from every publishResults, so it
        // always holds the current filteredItems list.
        adapter = new SearchItemsAdapter(context, modal, mode, filteredItems,
                new SearchItemsAdapter.OnItemActionListener() {
                    @Override
                    public void onItemAction(RecyclerView.ViewHolder holder, int position, int quantity) {
                        // indexOf matches by equals and returns the first match, so if two equal
                        // items exist the listener always gets the earlier index.
                        listener.onQuantityChanged(
                                allItems.indexOf(filteredItems.get(position)), quantity);
                    }

                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        listener.onQuantityChanged(
                                allItems.indexOf(filteredItems.get(position)), -1);
                    }
                }
        );
        resultsList.setAdapter(adapter);
    }

    @Override
    public Filter getFilter() {
        // Each keystroke gets a new Filter. Android runs performFiltering off the UI thread and
        // publishResults on it, and only publishResults writes filteredItems.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String key = constraint.toString();
                // an empty query keeps the previous results
                if (!key.isEmpty()) {
                    List<POJO_SD_SALESITEMS> lFiltered = new ArrayList<>();
                    for (POJO_SD_SALESITEMS salesItem : allItems) {
                        // Substring match on the lowercased description, e.g. typing "Tea" gives
                        // key "tea", which matches "Iced Tea" and "Teacake".
                        if (salesItem.getDescription().toLowerCase().contains(key.toLowerCase())) {
                            lFiltered.add(salesItem);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = lFiltered;
                    return filterResults;
                }
                FilterResults filterResults = new FilterResults();
                // Hands back the current list itself, so publishResults reassigns the same
                // reference and the display stays unchanged.
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering only ever stores a List of sales items
                // in values.
                filteredItems = (List<POJO_SD_SALESITEMS>) results.values;
                setupAdapter();
            }
        };
    }

    /**
     * Fields are set before init, since init and setupAdapter read context, modal, mode and
     * filteredItems.
     */
    public void show(Context context, DefinitionsModal modal, int mode, final QuantityListener listener) {
        this.context = context;
        this.listener = listener;
        this.modal = modal;
        this.mode = mode;
        this.allItems = Home.getDefinitions().getSalesItems();
        // Starts empty, so the list shows nothing until a non-empty query is typed.
        this.filteredItems = new ArrayList<>();
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.item_search_dialog);
        // Taps outside the dialog do not close it; the close button dismisses it through onClick.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();

    }

    @Override
    public void onClick(View v) {
        // Compared by identity with the view found in init.
        if (v == closeButton) {
            dialog.dismiss();
        }
    }
}
