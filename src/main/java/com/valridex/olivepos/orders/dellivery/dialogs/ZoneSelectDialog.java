/*
 * Shows a searchable list of delivery zones and reports the tapped zone as its index in the list
 * given to show. Each change to the search text runs a Filter that builds a case-insensitive name
 * match; its result becomes filteredZones and a new adapter is built. A tap converts the filtered
 * position back to a full-list index before the dialog closes and the listener is called. The
 * close button dismisses without a callback.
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
import com.valridex.olivepos.orders.adapters.ZoneAdapter;
import com.valridex.olivepos.wrappers.Zone;

import java.util.ArrayList;
import java.util.List;

public class ZoneSelectDialog extends ApiActivity implements Filterable {
    ZoneListener listener;
    private Dialog dialog;
    private Activity activity;

    ImageView closeButton;
    RecyclerView zoneRecycler;
    EditText searchField;
    ZoneAdapter adapter;
    /**
     * allZones stays the list passed to show; filteredZones is whatever the current search
     * produced and is what the adapter displays.
     */
    List<Zone> allZones;
    List<Zone> filteredZones;

    public interface ZoneListener {
        void onZoneSelected(int index);
    }

    /**
     * Must be called first; it sets the lists, listener and dialog used by every other method.
     */
    public void show(Activity activity, List<Zone> items, ZoneListener listener) {
        this.activity = activity;
        this.listener = listener;
        filteredZones = new ArrayList<>();
        allZones = items;
        // Starting both fields on the same list makes positions and full-list indexes equal until
        // a search is typed.
        filteredZones = items;
        dialog = new Dialog(activity);
        // Title Bar removed
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // to make the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Uses the same layout as the subregion dialog, so the hint is changed in init.
        dialog.setContentView(R.layout.city_listdialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    private void init() {
        closeButton = dialog.findViewById(R.id.ic_cancel);
        setTouchable(closeButton);

        zoneRecycler = dialog.findViewById(R.id.search_recycler);
        zoneRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        zoneRecycler.setLayoutManager(linearLayoutManager);

        searchField = dialog.findViewById(R.id.searchView);
        searchField.setHint("Search Zone");

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString().toLowerCase();
                // Lowercased text goes to a fresh Filter on each change; performFiltering
                // lowercases both sides again.
                getFilter().filter(searchText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshAdapter();
    }

    private void refreshAdapter() {
        // The adapter is rebuilt for each filter result, so its positions always index into the
        // current filteredZones.
        adapter = new ZoneAdapter(filteredZones, (holder, position) -> {
            onItemClicked(holder, position);
        });
        zoneRecycler.setAdapter(adapter);
    }

    private void onItemClicked(RecyclerView.ViewHolder holder, int position) {
        dialog.dismiss();
        // Maps the filtered position to the full list with indexOf, e.g. zones [X, Y, Z] filtered
        // to [Y, Z] turn position 1 into index 2; duplicates resolve to the first equal zone.
        listener.onZoneSelected(allZones.indexOf(filteredZones.get(position)));
    }

    @Override
    public void onClick(View view) {
        // Dismisses only; ZoneListener hears nothing.
        if(view == closeButton) {
            dialog.dismiss();
        }
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and publishResults on the UI thread, as
        // Android's Filter does.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Zone> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list itself, showing every zone again.
                    result = allZones;
                } else {
                    List<Zone> filteredList = new ArrayList<>();
                    for (Zone zone : allZones) {
                        // Keeps zones whose lowercased name contains the query anywhere, e.g. the
                        // query rth keeps North.
                        if (zone.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(zone);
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
                // The new filtered list is set before refreshAdapter so the adapter and
                // onItemClicked read the same list.
                filteredZones = (List<Zone>) filterResults.values;
                refreshAdapter();
            }
        };
    }
}
