/*
 * Lets the user search sales items by description and assign a number to each chosen item,
 * collecting the choices as Range objects for a SelectedItemsListener. show loads every sales item
 * from Home's definitions and starts with an empty result list. Typing runs getFilter, whose
 * results replace filteredItems and rebuild the adapter through searchResults and refreshList.
 * Tapping a row opens SetCounterDialog, and the number entered there is written to the item and
 * recorded in selectedEntries. Save hands the collected list to the listener, and exit closes
 * without calling it.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Activity;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.adapters.CounterSearchAdapter;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.ArrayList;
import java.util.List;

/**
 * search meal to set number
 * */
public class SetCounterSearchDialog extends ApiActivity implements Filterable {
    private static SetCounterSearchDialog instance;
    private Dialog dialog;
    private Context context;
    SelectedItemsListener listener;
    AppCompatButton saveButton;
    AppCompatButton exitButton;
    EditText searchField;
    RecyclerView itemsRecycler;
    /**
     * Full search source, read from Home.getDefinitions once per show.
     */
    List<POJO_SD_SALESITEMS> allItems;
    /**
     * Rows currently shown; empty until the first non-empty search, so the dialog opens with no
     * items listed.
     */
    List<POJO_SD_SALESITEMS> filteredItems;
    CounterSearchAdapter adapter;

    /**
     * Grows by one Range per confirmed number, so tapping the same item twice adds two entries.
     */
    List<Range> selectedEntries;

    public static SetCounterSearchDialog getInstance() {
        if (instance == null) {
            instance = new SetCounterSearchDialog();
        }
        return instance;
    }

    public interface SelectedItemsListener {
        void onItemsSelected(List<Range> selection);
    }

    public void show(Context context, SelectedItemsListener listener) {
        // Reset on each show because the shared instance would otherwise carry selections over
        // from an earlier show.
        selectedEntries = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        allItems = Home.getDefinitions().getSalesItems();
        filteredItems = new ArrayList<>();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.setcounter_search_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {
        exitButton = dialog.findViewById(R.id.action_exit);
        saveButton = dialog.findViewById(R.id.action_save);
        setTouchable(exitButton);
        setTouchable(saveButton);
        itemsRecycler = dialog.findViewById(R.id.search_recycler);

        itemsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        itemsRecycler.setLayoutManager(layoutManager);

        searchField = dialog.findViewById(R.id.searchView);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here, and performFiltering lowercases again when comparing.
                String query = s.toString().toLowerCase();
                getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        refreshList();
    }

    private void refreshList() {
        // Each refresh builds a new adapter over the current filteredItems, so the position in the
        // click handler indexes that list.
        adapter = new CounterSearchAdapter(context, filteredItems, new CounterSearchAdapter.OnCounterItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                SetCounterDialog.getInstance().show(context, new SetCounterDialog.ValueListener() {
                    @Override
                    public void onValueEntered(int number) {
                        filteredItems.get(position).setSlotNo(number);
                        adapter.notifyDataSetChanged();
                        Range r = new Range();
                        // start comes from the item's getIdBranchId and end from the typed number;
                        // for example, an item returning 7 with number 3 gives a Range from 7 to
                        // 3.
                        r.setStart(filteredItems.get(position).getIdBranchId().intValue());
                        r.setEnd(number);
                        selectedEntries.add(r);
                        // The cast requires that show was given an Activity as its context.
                        AppController.hideKeyboardForActivity((Activity) context);
                    }
                });
            }
        });
        itemsRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == exitButton) {
            dialog.dismiss();
        }
        if (v == saveButton) {
            // Save passes selectedEntries even when it is empty; exit, above, dismisses without
            // calling the listener.
            dialog.dismiss();
            listener.onItemsSelected(selectedEntries);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                FilterResults filterResults = new FilterResults();
                // An empty query returns the field filteredItems, the list now shown, so clearing
                // the box keeps the last matches instead of listing every item.
                if (query.isEmpty()) {
                    filterResults = new FilterResults();
                } else {
                    // This local list shadows the field. Matching is a case-insensitive substring
                    // test on the description, so the query ch matches both Chicken and Peach.
                    List<POJO_SD_SALESITEMS> filteredItems = new ArrayList<>();
                    for (POJO_SD_SALESITEMS i : allItems) {
                        if (i.getDescription().toLowerCase().contains(query.toLowerCase()))
                            filteredItems.add(i);
                    }
                    filterResults.values = filteredItems;
                    return filterResults;
                }
                filterResults.values = filteredItems;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the main thread, where searchResults swaps the list and
                // rebuilds the adapter.
                searchResults((List<POJO_SD_SALESITEMS>) results.values);
            }
        };
    }

    private void searchResults(List<POJO_SD_SALESITEMS> results) {
        filteredItems = results;
        refreshList();
    }
}
