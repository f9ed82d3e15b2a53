/*
 * Lists unavailable sales items in a dialog, with a branch spinner that narrows the list. show
 * stores the item list and definitions, and init then fills the spinner with an All entry followed
 * by each branch from the definitions, sets up the recycler and shows all items. Picking All
 * redisplays the full list. Picking a branch builds a new list of the items whose branch id equals
 * the chosen one, and shows a toast when none match. Rows ignore taps, and the close icon
 * dismisses the dialog.
 */
package com.valridex.olivepos.orders.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.orders.adapters.NotAvailableAdapter;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_BRANCH;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;

import java.util.ArrayList;
import java.util.List;

/**
 * lists unavailable items, filterable by branch
 **/
public class UnavailableItemsDialog extends ApiActivity {
    private static UnavailableItemsDialog instance;
    NotAvailableAdapter resultsAdapter;
    Spinner branchSpinner;
    private Dialog dialog;
    private Context context;
    List<POJO_SD_SALESITEMAVAILABLE> allItems;
    List<POJO_SD_SALESITEMAVAILABLE> filteredItems;
    ImageView closeButton;
    DefinitionsModal modal;
    List<BranchOption> branches;
    

    /**
     * Unlike the getInstance pattern in the other dialogs, every call replaces the shared instance
     * with a new object.
     */
    public static UnavailableItemsDialog newInstance() {
        instance = new UnavailableItemsDialog();
        return instance;
    }

    public interface ItemsDialogListener {

    }

    ItemsDialogListener listener;

    public void show(Context context, List<POJO_SD_SALESITEMAVAILABLE> list, DefinitionsModal modal, ItemsDialogListener listener) {
        this.context = context;
        this.listener = listener;
        // Both fields start as the same list; branch filtering later gives filteredItems a new
        // list, so allItems keeps every item.
        filteredItems = list;
        allItems = list;
        this.modal = modal;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.not_available_items_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        init();
    }

    RecyclerView resultsRecycler;


    private void init() {
        closeButton = dialog.findViewById(R.id.ic_cancel);
        branchSpinner = dialog.findViewById(R.id.b_spinner);
        branchSpinner.setPadding(0, 0, 0, 0);
        setTouchable(closeButton);
        List<POJO_GC_BRANCH> bList = modal.getBranches();

        branches = new ArrayList<>();
        // Position 0 is the All entry with id -1, and branch k from the definitions sits at
        // position k+1, which is why the selection handler tests position 0 first.
        branches.add(new BranchOption(-1,"All"));
        // With no branches in the definitions, the spinner holds only All.
        if (bList != null) {
            for (int t = 0; t < bList.size(); t++) {
                branches.add(new BranchOption(bList.get(t).getBranchId(), bList.get(t).getBranchName()));
            }
        }

        ArrayAdapter<BranchOption> adapter_state = new ArrayAdapter<BranchOption>
                (context, android.R.layout.simple_spinner_item, branches);
        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(adapter_state);
        // Makes the spinner start on All, matching the full list shown at the end of init.
        branchSpinner.setSelection(0);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                    showAllItems();
                else if(bList != null) {
                    filteredItems=new ArrayList<>();
                    for(int l=0;l<allItems.size();l++){
                        // Rescans allItems on each selection, so switching from one branch to
                        // another never narrows an already filtered list.
                        if(branches.get(position).getBranchId().equals(allItems.get(l).getBranchId())){
                            filteredItems.add(allItems.get(l));
                        }
                    }
                    resultsAdapter = new NotAvailableAdapter(context, filteredItems, modal, new NotAvailableAdapter.OnNotAvailableClickListener() {
                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, int position) {

                        }
                    });
                    resultsRecycler.setAdapter(resultsAdapter);
                    // The possibly empty list is installed before the toast, so the previous
                    // branch's rows are cleared rather than left on screen.
                    if(filteredItems.isEmpty())
                        Toast.makeText(context, context.getResources().getString(R.string.not_found_msg), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Looked up after the spinner listener is attached, and it must be assigned before
        // showAllItems runs below.
        resultsRecycler = dialog.findViewById(R.id.search_recycler);
        resultsRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        resultsRecycler.setLayoutManager(layoutManager);
        showAllItems();

    }
    /**
     * Binds allItems, the unfiltered list, rather than filteredItems.
     */
    private void showAllItems(){
        resultsAdapter = new NotAvailableAdapter(context, allItems, modal, new NotAvailableAdapter.OnNotAvailableClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {

            }
        });
        resultsRecycler.setAdapter(resultsAdapter);
    }

    /**
     * Spinner entry. ArrayAdapter displays each entry through toString, so the branch name is what
     * appears in the spinner.
     */
    class BranchOption {

        @Expose
        @SerializedName("BRANCHID")
        private Integer branchId = 0;

        @Expose
        @SerializedName("BARANCHNAME")
        private String branchName = "";

        BranchOption(Integer branchId, String branchName) {
            this.branchId = branchId;
            this.branchName = branchName;
        }
        public Integer getBranchId(){return branchId;}
        @Override
        public String toString() {
            return branchName;
        }
    }


    @Override
    public void onClick(View v) {
        // The close icon is the only view this handler reacts to.
        if (v == closeButton) {
            dialog.dismiss();
        }

    }


}
