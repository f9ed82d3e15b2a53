/*
 * Shows a searchable list of subregions and reports the one the user taps as its index in the full
 * list passed to show. Typing in the search box runs the Filter from getFilter, whose result
 * replaces filteredSubregions and rebuilds the adapter. onItemClicked maps the tapped row in the
 * filtered list back to its index in allSubregions. The close button only dismisses the dialog.
 */
package com.valridex.olivepos.orders.dellivery.dialogs;

import android.app.Activity;
import android.app.Dialog;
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
import com.valridex.olivepos.orders.adapters.SubregionAdapter;
import com.valridex.olivepos.wrappers.SubregionsI18n;

import java.util.ArrayList;
import java.util.List;

public class SubregionSelectDialog extends ApiActivity implements Filterable {
    SubregionListener listener;
    private Dialog dialog;
    private Activity activity;

    ImageView closeButton;
    RecyclerView subregionRecycler;
    EditText searchField;
    SubregionAdapter adapter;
    /**
     * Full list from show, not reassigned by this class; filteredSubregions holds the rows on
     * screen and is replaced by each filter result.
     */
    List<SubregionsI18n> allSubregions;
    List<SubregionsI18n> filteredSubregions;

    public interface SubregionListener {
        void onSubregionSelected(int index);
    }

    /**
     * Must run before searching or tapping, since it sets both lists, the listener and the dialog.
     */
    public void show(Activity activity, List<SubregionsI18n> items, SubregionListener listener) {
        this.activity = activity;
        this.listener = listener;
        filteredSubregions = new ArrayList<>();
        allSubregions = items;
        // Both fields start as the same list, so before any search a row position equals its
        // full-list index.
        filteredSubregions = items;
        dialog = new Dialog(activity);
        // Title Bar removed
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // to make the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.city_listdialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {
        closeButton = dialog.findViewById(R.id.ic_cancel);
        setTouchable(closeButton);

        subregionRecycler = dialog.findViewById(R.id.search_recycler);
        subregionRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        subregionRecycler.setLayoutManager(linearLayoutManager);

        searchField = dialog.findViewById(R.id.searchView);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here and again in performFiltering, so matching ignores case.
                String searchText = s.toString().toLowerCase();
                getFilter().filter(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshAdapter();
    }

    private void refreshAdapter() {
        // A new adapter is created for each filter result rather than updating the old one; row
        // taps go to onItemClicked.
        adapter = new SubregionAdapter(activity, filteredSubregions, (holder, position) -> {
            onItemClicked(holder, position);
        });
        subregionRecycler.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position) {
        dialog.dismiss();
        // The position refers to the filtered list, so indexOf finds the item in the full list;
        // e.g. full [A, B, C] filtered to [C] turns position 0 into index 2. indexOf uses equals
        // and returns the first match.
        listener.onSubregionSelected(allSubregions.indexOf(filteredSubregions.get(position)));
    }

    @Override
    public void onClick(View view) {
        // Closing this way calls no listener.
        if(view == closeButton) {
            dialog.dismiss();
        }
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new Filter; Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<SubregionsI18n> result;
                // An empty query returns the full list itself, not a copy, which restores the
                // unfiltered view.
                if (charString.isEmpty()) {
                    result = allSubregions;
                } else {
                    List<SubregionsI18n> filteredList = new ArrayList<>();
                    for (SubregionsI18n subregion : allSubregions) {
                        // Substring match on the lowercased name, e.g. the query ab keeps North
                        // Abbey and Kabir but drops Bay.
                        if (subregion.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(subregion);
                        }
                    }
                    result = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list before rebuilding the adapter, so click positions map
                // against the same list the rows came from.
                filteredSubregions = (List<SubregionsI18n>) filterResults.values;
                refreshAdapter();
            }
        };
    }
}
