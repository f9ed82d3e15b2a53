/*
 * Lets the user divide a table order's items among customers, submit that split to the server, and
 * optionally print the resulting invoices. Item groups come from AppSession, one inner list per
 * customer, and SplitGridAdapter shows them. Taps go through moveSelectedItems, which gathers
 * flagged items into the tapped group and records the selected item. The split button then divides
 * that item with splitItemInto or splitItemToOne, while splitEvenly spreads every item across all
 * customers. Saving posts each item's id, quantity and seat number, then finishes or prints
 * according to the chosen save mode; onResume must have loaded definitions and signInService
 * first.
 */
package com.valridex.olivepos.orders.tables;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.ChooseOneDialog;
import com.valridex.olivepos.orders.items.ItemPosition;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.tables.adapters.SplitGridAdapter;
import com.valridex.olivepos.orders.tables.dialogs.SplitSaveDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplitItemsActivity extends ApiActivity {

        /**
         * Working groups, one inner list per customer; taken from AppSession and edited in place
         * by the move and split methods, so the adapter sees each change after
         * notifyDataSetChanged.
         */
        List<List<OrderItem>> groups;
        /**
         * Separate outer list over the same inner lists as groups when it is built; the split
         * methods read source items from it, and splitEvenly can rebuild groups from it after
         * groups itself is cleared.
         */
        List<List<OrderItem>> originalGroups;
        RecyclerView itemsView;
        SplitGridAdapter adapter;

        String invoiceNumber = "";
        /**
         * Index of the last tapped item and of its group; -1 until moveSelectedItems receives a
         * real position, and the split button refuses to act while either is -1.
         */
        int selectedItem = -1;
        int selectedGroup = -1;
        /**
         * Option returned by SplitSaveDialog; submitSplit's success handler branches on the values
         * 1 to 4.
         */
        int saveMode =1;
        int scrfMode = 1;
        /**
         * Set by splitEvenly so the split-all button cannot divide quantities a second time.
         */
        boolean splitDone = false;
        TextView title, splitAll_tv, split_tv, back_tv, save_tv;
        ImageView back;
        DefinitionsModal definitions;
        SignInService signInService;
        /**
         * Per-customer records returned by the split request, each read for SEATNO and INVOICENBR
         * when printing.
         */
        JSONArray customers;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.table_item_split);
            splitDone = false;
            invoiceNumber = getIntent().getStringExtra("invoice");
            scrfMode = getIntent().getIntExtra("scrf", 1);
            // The groups come from the shared session rather than the intent; copying them gives
            // originalGroups its own outer list, though the inner lists are still shared.
            groups = AppSession.getInstance().getItemGroups();
            originalGroups = new ArrayList<>();
            originalGroups.addAll(groups);
            initViews();
        }

        /**
         * Rebuilds state from the bundle and the session, mirroring what onSaveInstanceState
         * stored; the groups go through AppSession because only the invoice number and mode are
         * put in the bundle.
         */
        @Override
        public void onRestoreInstanceState(Bundle bundle) {
            super.onRestoreInstanceState(bundle);
            invoiceNumber = bundle.getString("inv");
            scrfMode = bundle.getInt("scrf");
            groups = AppSession.getInstance().getItemGroups();
            originalGroups = new ArrayList<>();
            originalGroups.addAll(groups);
            definitions = AppSession.getInstance().getDefinitions();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("inv", invoiceNumber);
            outState.putInt("scrf", scrfMode);
            AppSession.getInstance().setItemGroups(groups);
            AppSession.getInstance().setDefinitions(definitions);
        }

        /**
         * The adapter reports each tap as (holder, item position, group index), and every one goes
         * to moveSelectedItems.
         */
        private void setupAdapter() {
            adapter = new SplitGridAdapter(this, groups, (sgv, item, group) -> {
                moveSelectedItems(sgv, item, group);
            });
            itemsView.setAdapter(adapter);
        }

        private void initViews() {
            title = findViewById(R.id.title_text);
            // The header appends AppConstants.retryCount after a Table label and
            // AppConstants.syncCount after a Cust label; syncCount is also the group count and
            // divisor used by the split methods.
            title.setText(getResources().getString(R.string.split_items) + "     Table: " + AppConstants.retryCount + "    Cust: "+ AppConstants.syncCount);
            splitAll_tv = findViewById(R.id.split_all);
            setTouchable(splitAll_tv);
            split_tv = findViewById(R.id.split);
            setTouchable(split_tv);
            back = findViewById(R.id.action_back);
            setTouchable(back);
            back_tv = findViewById(R.id.back);
            setTouchable(back_tv);
            save_tv = findViewById(R.id.save);
            setTouchable(save_tv);
            itemsView = findViewById(R.id.items_gridview);
            itemsView.setHasFixedSize(true);
            // The horizontal layout places the customer groups side by side.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            itemsView.setLayoutManager(linearLayoutManager);
            setupAdapter();
        }

        /**
         * Hardware back is ignored, so the screen is left only through the back controls or the
         * save dialog.
         */
        @Override
        public void onBackPressed() {
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if(view == back)
                finish();

            if(view == back_tv)
                finish();

            // Split-all always divides from originalGroups, and only once, because splitDone then
            // blocks it.
            if(view == splitAll_tv && !splitDone)
                splitEvenly(originalGroups);

            if(view == split_tv){

                if(selectedItem != -1 && selectedGroup != -1){
                    try {
                        // Items below one unit are refused with an alert instead of being split;
                        // 0.999 leaves room for floating-point error.
                        if(groups.get(selectedGroup).get(selectedItem).getQuantity() >= 0.999)
                            ThreeOptionDialog.getInstance().show(this, getResources().getString(R.string.split_equaly_msg),
                                    new ThreeOptionDialog.ThreeOptionCallback() {
                                        @Override
                                        public void onYes() {
                                            // Yes asks for a count and splits the item within its
                                            // own group; intValue truncates the entered number, so
                                            // 2.7 becomes 2.
                                            AmountInputDialog.getInstance().show(SplitItemsActivity.this, getResources().getString(R.string.no_cust_msg),
                                                    getResources().getString(R.string.enter_no_hint),
                                                    new AmountInputDialog.AmountListener() {
                                                        @Override
                                                        public void onAmountEntered(Double amount) {
                                                            splitItemInto(originalGroups, new ItemPosition(selectedGroup, selectedItem), amount.intValue());
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onNo() {
                                            // No spreads the item across all customer groups.
                                            splitItemToOne(originalGroups, new ItemPosition(selectedGroup, selectedItem));
                                        }
                                    });
                        else
                            AppController.showAlert(getResources().getString(R.string.appMessage),
                                    getResources().getString(R.string.item_quantity_less_than_1_error), this);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                else{
                    AppController.showAlert(getResources().getString(R.string.appMessage),
                            getResources().getString(R.string.select_and_split), this);
                }
            }

            if(view == save_tv){
                SplitSaveDialog.getInstance().show(this, new SplitSaveDialog.SplitSaveListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        saveMode = option;
                        // Submitting proceeds when the device is online or isInternetConfigured
                        // accepts the definitions; otherwise only a notice is shown and nothing is
                        // sent.
                        if (AppController.getInstance().isInternetAvailable(SplitItemsActivity.this) || AppController.getInstance().isInternetConfigured(definitions)){
                            submitSplit();
                        } else {
                            OkDialog.getInstance().show(SplitItemsActivity.this, getString(R.string.noInternet), () -> {
                            });
                        }
                    }

                    @Override
                    public void onCancelled() {
                        // Cancelling still returns RESULT_OK and closes the screen without sending
                        // the split.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }

        /**
         * Scans every group for an item with flag value 1 outside groupIndex; moveSelectedItems
         * uses the result to decide whether a tap is a move target.
         */
        private boolean hasOtherGroupSelected(int groupIndex) {
            boolean foundFlag = false;
            for(int j = 0; j < groups.size(); j++) {
                for (int k = 0; k < groups.get(j).size(); k++) {
                    if (groups.get(j).get(k).getFlagValue() == 1 && j != groupIndex) {
                        foundFlag = true;
                        break;
                    }
                }
            }

            return foundFlag;
        }

        // moves every flagged item from the other groups into the tapped group
        private void moveSelectedItems(RecyclerView.ViewHolder sgv, int position, int groupIndex) {
            // A position of -1 means the tap named no item, so the stored selection is kept.
            if(position != -1){
                selectedItem = position;
                selectedGroup = groupIndex;
            }

            // Only when flagged items exist elsewhere does the tap act as a drop target; the
            // tapped item's own flag is cleared first so it stays where it is.
            if(hasOtherGroupSelected(groupIndex)) {
                if (position != -1)
                    groups.get(groupIndex).get(position).setFlagValue(0);
                originalGroups = new ArrayList<>(groups);
                List<OrderItem> selectedItems = new ArrayList<>();
                for (int g = 0; g < groups.size(); g++) {
                    for (int k = 0; k < groups.get(g).size(); k++) {
                        if (groups.get(g).get(k).getFlagValue() == 1) {
                            // Copies are moved rather than the originals, with the flag reset and
                            // the seat set to the target group's 1-based number; tapping group
                            // index 2, for example, gives seat 3.
                            OrderItem sItem = new OrderItem(groups.get(g).get(k));
                            sItem.setFlagValue(0);
                            sItem.setSeparateCustomers(groupIndex + 1);
                            selectedItems.add(sItem);
                            groups.get(g).remove(k);
                            // Stepping back after a removal keeps the loop from skipping the
                            // element that shifts into index k.
                            k--;
                        }
                    }
                }
                for(int k = 0; k < selectedItems.size(); k++){
                    groups.get(groupIndex).add(selectedItems.get(k));
                }
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Builds one form request listing every item across all groups and posts it to the order
         * split path through ConfigAsyncRestClient.
         */
        private void submitSplit(){
            RequestParams params  = new RequestParams();
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("invoicenumber", "" + invoiceNumber);
            int nbrOfInvoice = 0;
            int itemCount = 0;
            for(int i = 0; i < groups.size(); i++) {
                // Only non-empty groups count as invoices, so groups of sizes 2, 0 and 1 give
                // nbrofinvoice 2.
                if(groups.get(i).size() > 0)
                    nbrOfInvoice += 1;
                for (int j = 0; j < groups.get(i).size(); j++) {
                    // The counter is raised before use, so item keys start at 1; the same three
                    // groups produce items[1] to items[3].
                    itemCount += 1;
                    OrderItem item = new OrderItem(groups.get(i).get(j));
                    params.put("items[" + itemCount + "][ID]", "" + item.getItemId());
                    params.put("items[" + itemCount + "][QTY]", "" + item.getQuantity());
                    // The seat number sent is the item's separateCustomers value, as set by the
                    // move and split methods.
                    params.put("items[" + itemCount + "][SEATNO]", "" + item.getSeparateCustomers());
                }
            }
            params.put("nbrofinvoice", "" + nbrOfInvoice);

            new ConfigAsyncRestClient(SplitItemsActivity.this,
                    definitions, AppConstants.orderSplitPath,
                    params, "",
                    new ConfigAsyncRestClient.ConfigResponseListener() {
                        @Override
                        public void onSuccess6(JSONObject object, Header[] headers) {
                            try {
                                JSONObject response = object.getJSONObject("response");
                                String status = response.getString("status");
                                if (status.equals("OK")) {
                                    customers = response.getJSONArray("customers");
                                    if(customers == null) customers = new JSONArray();
                                    // Mode 1 closes at once; mode 2 asks which customer to print;
                                    // mode 3 prints every returned invoice in turn; mode 4 prints
                                    // the original invoice number and closes after it is queued.
                                    if(saveMode == 1) { setResult(RESULT_OK); finish(); }
                                    else if(saveMode == 2){
                                        List<String> customerNames = new ArrayList<>();
                                        for(int i = 0; i < groups.size(); i++){
                                            // Names are numbered from 1 so that the chosen
                                            // position plus one matches the SEATNO strings in
                                            // customers.
                                            customerNames.add("Customer " + (i + 1));
                                        }
                                        ChooseOneDialog.getInstance().show(SplitItemsActivity.this, customerNames, getResources().getString(R.string.choose_customer), new ChooseOneDialog.OnItemChosenListener() {
                                            @Override
                                            public void onItemChosen(int position) {
                                                try {
                                                    for(int i = 0; i < customers.length(); i++){
                                                        // Every record whose SEATNO equals the chosen number
                                                        // is printed, each with finish set to true.
                                                        if(customers.getJSONObject(i).getString("SEATNO").equals("" + (position + 1))){
                                                            String invoice = customers.getJSONObject(i).getString("INVOICENBR");
                                                            printInvoice(0, invoice, true);
                                                        }
                                                    }
                                                }catch (JSONException ex){}
                                            }
                                        });
                                    }
                                    else if(saveMode ==3) printInvoiceAt(0);
                                    else if(saveMode == 4) printInvoice(0, invoiceNumber, true);

                                } else
                                    AppController.showAlert(
                                            getResources().getString(R.string.appError),
                                            getResources().getString(R.string.saving_faild_msg) + response.getString("status"), SplitItemsActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // hideProgress runs after the OK branch, after the failure alert, and
                            // after a JSON error.
                            AppController.hideProgress();
                        }

                        @Override
                        public void onError(String message) {
                            AppController.showAlert(getResources().getString(R.string.appError), message, SplitItemsActivity.this);
                        }
                    });
        }

        /**
         * Prints the invoice at index and, through printInvoice's success handler, continues with
         * index + 1; only the last record passes finish true. With three records, indices 0 and 1
         * continue and index 2 closes the screen.
         */
        public void printInvoiceAt(int index){
            // An empty customer list leaves the screen open with nothing printed.
            if(customers.length() == 0) return;
            String invoice = "";
            try {
                invoice =  customers.getJSONObject(index).getString("INVOICENBR");
                if(customers.length() - 1 == index)
                    printInvoice(index, invoice, true);
                else
                    printInvoice(index, invoice, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Requests printable data for one invoice and queues it in the stored print list; nothing
         * is requested when isInternetAvailable returns false.
         */
        private void printInvoice(int index, String invoice, boolean finish) {
            if (AppController.getInstance().isInternetAvailable(SplitItemsActivity.this)) {
                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("invoicenumber", "" + invoice);
                params.put("customerid", 0);
                // The menu name comes from getOrderTypeName over the definitions' menus, keyed by
                // resolveWorkstationCounter with the current scrf mode.
                params.put("menu", "" + AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, scrfMode, 2, 0)));
                params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
                new AsyncRestClient(SplitItemsActivity.this, AppConstants.jsonPrinterPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        try {
                            InvoicePrint print = new GsonBuilder().create().fromJson(response.toString(), InvoicePrint.class);
                            if (print.getMeta().getStatus().equals("OK")) {
                                List<PrintData> data = print.getResponse();
                                // The stored print list gains one entry for each of workstation
                                // fields 1 and 2 that is not blank, each carrying the same data.
                                List<PrintListPOJO> printList = AppController.getInstance().loadPrintList();
                                String r_printer1 = AppController.getInstance().getWorkstationField(1, definitions.getWorkstation());
                                String r_printer2 = AppController.getInstance().getWorkstationField(2, definitions.getWorkstation());
                                if(!r_printer1.isEmpty())
                                    printList.add(new PrintListPOJO(r_printer1, data));
                                if(!r_printer2.isEmpty())
                                    printList.add(new PrintListPOJO(r_printer2, data));
                                // Closing, or moving on to the next invoice, happens only when
                                // savePrintList reports success.
                                if(AppController.getInstance().savePrintList(printList))
                                    if(finish) { setResult(RESULT_OK); finish(); }
                                    else printInvoiceAt(index + 1);
                            } else
                                Toast.makeText(SplitItemsActivity.this, getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                }
                        AppController.hideProgress();
                    }

                    @Override
                    public void onError(String string) {
                        AppController.showAlert(getString(R.string.omega_soft), "error occurred",
                                SplitItemsActivity.this);
                    }
                });
            }
        }

        /**
         * Replaces groups with syncCount new groups, each holding a copy of every item from ig at
         * a 1/syncCount share, with seat i + 1 and the flag cleared. With two customers, an item
         * of quantity 3 becomes 1.5 in both groups.
         */
        public void splitEvenly(List<List<OrderItem>> ig) {
            // ig must be a different outer list from groups, as originalGroups is, because groups
            // is emptied before ig is read.
            groups.clear();
            for (int i = 0; i < AppConstants.syncCount; i++) {
                List<OrderItem> it = new ArrayList<>();
                for (int j = 0; j < ig.size(); j++) {
                    for (int k = 0; k < ig.get(j).size(); k++) {
                        OrderItem item = new OrderItem(ig.get(j).get(k));
                        item.setSeparateCustomers(i + 1);
                        item.setFlagValue(0);
                        if(i != 0)
                            item.setFlagValue(0);
                        item.setQuantity(item.getQuantity() / AppConstants.syncCount);
                        it.add(item);
                    }
                }
                groups.add(i, it);
            }

            adapter.notifyDataSetChanged();
            // The split result becomes the source for later splits.
            originalGroups = new ArrayList<>(groups);
            splitDone = true;
        }

        //split item evenly across all customers
        public void splitItemToOne(List<List<OrderItem>> ig, ItemPosition itemPosition) {
            try {
                if ((groups.get(itemPosition.getGroup()).get(itemPosition.getItem()).getQuantity() / AppConstants.syncCount) > 0.0) {
                    for (int i = 0; i < AppConstants.syncCount; i++) {
                        OrderItem item = new OrderItem(ig.get(itemPosition.getGroup()).get(itemPosition.getItem()));
                        item.setSeparateCustomers(i + 1);
                        item.setQuantity(item.getQuantity() / AppConstants.syncCount);
                        // Only the first copy keeps the source item's flag value.
                        if(i != 0)
                            item.setFlagValue(0);
                        groups.get(i).add(item);
                    }
                    // Any copy added to the item's own group goes at the end, so the original is
                    // still at its index when it is removed.
                    groups.get(itemPosition.getGroup()).remove(itemPosition.getItem());
                    adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, getResources().getString(R.string.not_enough_quantity_msg), Toast.LENGTH_SHORT).show();
            } catch (Exception ex){}

        }

        //split item into specific number
        public void splitItemInto(List<List<OrderItem>> ig, ItemPosition itemPosition, int nbrOfItems) {
            try {
                 // Counts below 1 are rejected, like non-positive quantities, with the
                 // not-enough-quantity message.
                 if (nbrOfItems >= 1 && (ig.get(itemPosition.getGroup()).get(itemPosition.getItem()).getQuantity() / AppConstants.syncCount) > 0.0) {
                    for (int i = 0; i < nbrOfItems; i++) {
                        OrderItem item = new OrderItem(ig.get(itemPosition.getGroup()).get(itemPosition.getItem()));
                        item.setSeparateCustomers(itemPosition.getGroup() + 1);
                        item.setQuantity(item.getQuantity() / nbrOfItems);
                        if(i != 0)
                            item.setFlagValue(0);
                        groups.get(itemPosition.getGroup()).add(item);
                    }
                    // The copies are appended after the original, so removing at the stored index
                    // takes out the original.
                    groups.get(itemPosition.getGroup()).remove(itemPosition.getItem());
                    adapter.notifyDataSetChanged();
                } else
                    Toast.makeText(this, getResources().getString(R.string.not_enough_quantity_msg), Toast.LENGTH_SHORT).show();
            } catch (Exception ex){}

        }

        @Override
        protected void onResume() {
            super.onResume();
            definitions = AppSession.getInstance().getDefinitions();
            signInService = AppSession.getInstance().getSignInService();
        }
}
