/*
 * Shows one page of reservations for the end-of-day date in three RecyclerViews: every row sorted
 * by name, arrived rows, and not-arrived rows, with one container visible at a time. The action
 * buttons work on the row whose selected flag is 1 in the visible list. They can change its
 * customer, table or guest count through server calls, or open its table in Tablehome. Definitions
 * must be loaded before the first page request, because that request reads the EODDATE counter
 * from them; onCreate gets this order because initViews calls loadDefinitions. After an OK reply
 * the shared row objects are changed in place, and all three adapters are refreshed.
 */
package com.valridex.olivepos.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.reservation.dialog.CustomerCountDialog;
import com.valridex.olivepos.reservation.list.ReservationAdapter;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.POJO_GC_COUNTERS;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.ReservationPojo;
import com.valridex.olivepos.wrappers.ReservationPojo.ReservationItem;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity built on ApiActivity; button clicks arrive through the onClick override once
 * initViews has registered each button with setTouchable.
 */
public class Reservation extends ApiActivity {

    private TextView changeCustNumberButton;
    private TextView showNotArrivedButton;
    private TextView showArrivedButton;
    private TextView changeCustNameButton;
    private TextView changeTableButton;
    private TextView sortByNameButton;
    private TextView openButton;
    private TextView currentViewName;
    private TextView previousButton;
    private TextView nextButton;

    private View backIcon;
    private View sortByNameContainer;
    private View arrivedContainer;
    private View notArrivedContainer;

    private TextView noSortNameMsg;
    private TextView arrivedMsg;
    private TextView notArrivedMsg;

    private RecyclerView sortNameRecycler;
    private RecyclerView arrivedRecycler;
    private RecyclerView notArrivedRecycler;

    private DefinitionsModal definitionsModal;
    private List<POJO_SD_CUSTOMERINFO> customers;
    private SignInService signInService;
    private ReservationAdapter sortNameAdapter;
    private ReservationAdapter arrivedAdapter;
    private ReservationAdapter notArrivedAdapter;

    /**
     * Set from getSelectedItem on each action click and read again inside the reply callbacks, so
     * a reply updates whichever row was picked most recently.
     */
    private ReservationItem selectedItem;
    /**
     * Holds the same row objects as reservationData's list; it is replaced by a new list on every
     * OK load, which is why bindAdapters must run again afterwards.
     */
    private List<ReservationItem> arrivedItems = new ArrayList<>();
    private List<ReservationItem> notArrivedItems = new ArrayList<>();

    /**
     * Stays null until the first OK reply; the paging buttons and getSelectedItem treat null as
     * "no data". Its items list is swapped for the expanded one-row-per-table list.
     */
    private ReservationPojo reservationData;
    /**
     * Page of the last OK reply, starting at 1; a failed or rejected load leaves it unchanged, so
     * paging continues from the last page actually shown.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reservation);
        signInService = AppController.getInstance().loadLoginData();
        initViews();
        loadReservations(currentPage);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppSession.getInstance().setDefinitions(definitionsModal);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        definitionsModal = AppSession.getInstance().getDefinitions();
        loadDefinitions();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == backIcon) {
            finish();
        }

        if (view == sortByNameButton) {
            sortByNameContainer.setVisibility(View.VISIBLE);
            arrivedContainer.setVisibility(View.GONE);
            notArrivedContainer.setVisibility(View.GONE);
            sortByNameButton.setSelected(true);
            showArrivedButton.setSelected(false);
            showNotArrivedButton.setSelected(false);
            currentViewName.setText(getResources().getString(R.string.sort_by_name));
        }

        if (view == showArrivedButton) {
            arrivedContainer.setVisibility(View.VISIBLE);
            sortByNameContainer.setVisibility(View.GONE);
            notArrivedContainer.setVisibility(View.GONE);
            showArrivedButton.setSelected(true);
            sortByNameButton.setSelected(false);
            showNotArrivedButton.setSelected(false);
            currentViewName.setText(getResources().getString(R.string.show_arrived_reservation));
        }

        if (view == showNotArrivedButton) {
            notArrivedContainer.setVisibility(View.VISIBLE);
            sortByNameContainer.setVisibility(View.GONE);
            arrivedContainer.setVisibility(View.GONE);
            showNotArrivedButton.setSelected(true);
            sortByNameButton.setSelected(false);
            showArrivedButton.setSelected(false);
            currentViewName.setText(getResources().getString(R.string.show_not_arrived_reservation));
        }

        if (view == changeCustNameButton) {
            // If definitions have no customer info the click does nothing, and no alert is shown.
            selectedItem = getSelectedItem();
            if (selectedItem != null) {
                if (definitionsModal != null && definitionsModal.getCustomerInfo() != null) {
                    openCustomerSelector();
                }
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.select_cust_to_perform_action),
                        Reservation.this);
            }
        }

        if (view == changeTableButton) {
            // The same count dialog is used for table and guest count; the true flag routes the
            // picked value to updateTable.
            selectedItem = getSelectedItem();
            if (selectedItem != null) {
                showTablePicker(true);
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.select_cust_to_perform_action),
                        Reservation.this);
            }

        }

        if (view == changeCustNumberButton) {
            selectedItem = getSelectedItem();
            if (selectedItem != null) {
                // The false flag routes the picked value to updateCustomersNumber, to set the
                // guest count.
                showTablePicker(false);
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.select_cust_to_perform_action),
                        Reservation.this);
            }

        }

        if (view == openButton) {
            selectedItem = getSelectedItem();

            if (selectedItem == null) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.select_cust_to_perform_action),
                        Reservation.this);
                return;
            }

            // An id of -1 means no table has been assigned yet
            if (selectedItem.getId() == -1) {
                // After a table is picked, updateTable sees the -1 id and reloads the page, so the
                // new table row comes from the server.
                showTablePicker(true);
            } else {
                // A row with an assigned table is opened directly by its table number.
                openTable(selectedItem.getTableNumber());
            }

        }

        if (view == previousButton) {
            // The guard uses the page number reported in the last reply, but the request is built
            // from currentPage; for example, on page 3 this requests page 2.
            if (reservationData != null && reservationData.getPage() > 1) {
                loadReservations(currentPage - 1);
            } else {
                Toast.makeText(Reservation.this, getResources().getString(R.string.eod_no_previous_page_message),
                        Toast.LENGTH_SHORT).show();
            }
        }

        if (view == nextButton) {
            // Whether a next page exists comes only from the last OK reply; before any reply the
            // toast is shown.
            if (reservationData != null && reservationData.hasNextPage()) {
                loadReservations(currentPage + 1);
            } else {
                Toast.makeText(Reservation.this, getResources().getString(R.string.eod_no_next_page_message),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews() {
        // Looks up every view and registers the clickable ones with setTouchable.
        backIcon = findViewById(R.id.back_icon);
        setTouchable(backIcon);

        sortNameRecycler = findViewById(R.id.sortName_recycler);
        arrivedRecycler = findViewById(R.id.show_arrived_recycler);
        notArrivedRecycler = findViewById(R.id.show_not_arrived_recycler);

        currentViewName = findViewById(R.id.current_view_name);

        changeCustNumberButton = findViewById(R.id.change_cust_number);
        setTouchable(changeCustNumberButton);

        sortByNameButton = findViewById(R.id.sort_by_name);
        setTouchable(sortByNameButton);
        // Sort-by-name starts selected, so getSelectedItem searches the full list until another
        // tab is chosen; the containers' starting visibility comes from the layout.
        sortByNameButton.setSelected(true);
        currentViewName.setText(getResources().getString(R.string.sort_by_name));

        changeTableButton = findViewById(R.id.change_table);
        setTouchable(changeTableButton);

        changeCustNameButton = findViewById(R.id.change_cust_name);
        setTouchable(changeCustNameButton);

        showNotArrivedButton = findViewById(R.id.show_not_arrived_reservation);
        setTouchable(showNotArrivedButton);

        showArrivedButton = findViewById(R.id.show_arrived_reservation);
        setTouchable(showArrivedButton);

        openButton = findViewById(R.id.open_btn);
        setTouchable(openButton);

        previousButton = findViewById(R.id.btn_previous);
        setTouchable(previousButton);

        nextButton = findViewById(R.id.btn_next);
        setTouchable(nextButton);

        sortByNameContainer = findViewById(R.id.sort_by_name_container);
        arrivedContainer = findViewById(R.id.show_arrived_container);
        notArrivedContainer = findViewById(R.id.show_not_arrived_container);

        noSortNameMsg = findViewById(R.id.noSortName_msg);
        arrivedMsg = findViewById(R.id.show_arrived_msg);
        notArrivedMsg = findViewById(R.id.show_not_arrived_msg);

        // All three recyclers get the same setup: a vertical linear list with dividers and the
        // default item animator.
        sortNameRecycler.setHasFixedSize(true);
        sortNameRecycler.setItemAnimator(new DefaultItemAnimator());
        sortNameRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        sortNameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        arrivedRecycler.setHasFixedSize(true);
        arrivedRecycler.setItemAnimator(new DefaultItemAnimator());
        arrivedRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        arrivedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        notArrivedRecycler.setHasFixedSize(true);
        notArrivedRecycler.setItemAnimator(new DefaultItemAnimator());
        notArrivedRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        notArrivedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Runs here so definitions are ready before onCreate requests the first page.
        loadDefinitions();

    }

    private void loadDefinitions() {
        // Fallback chain: the current value is kept if set, otherwise the session, then Home, then
        // AppController's stored copy, and the first non-null value wins.
        if (definitionsModal == null) {
            definitionsModal = AppSession.getInstance().getDefinitions();
        }
        if (definitionsModal == null) {
            definitionsModal = Home.getDefinitions();
        }
        if (definitionsModal == null)
            definitionsModal = AppController.getInstance().loadDefinition();
        // Any exception while reading customer info is ignored and leaves customers unchanged,
        // which is null if it was never set; openCustomerSelector then does nothing.
        if (definitionsModal != null)
            try {
                customers = definitionsModal.getCustomerInfo();
            } catch (Exception e) {

            }
    }


    private ReservationItem getSelectedItem() {
        // Returns the first row whose selected flag is 1 in the list behind the selected tab, or
        // null when nothing has loaded or nothing is flagged. For example, on the arrived tab with
        // flags 0, 1, 1 the second row is returned.
        if (reservationData == null) return null;
        // Sort-by-name uses reservationData's full list; otherwise the arrived list if its button
        // is selected, else the not-arrived list.
        List<ReservationItem> selectedList = sortByNameButton.isSelected() ? reservationData.getItems() : (showArrivedButton.isSelected() ? arrivedItems : notArrivedItems);

        for (ReservationItem item : selectedList) {
            if (item.getSelected() == 1) {
                return item;
            }
        }
        return null;
    }

    public void openCustomerSelector() {
        // Opens the customer search only when both customers and definitions are present; the
        // picked customer goes to onCustomerPicked.
        if (customers != null && definitionsModal != null) {

            CustomerSearchDialog.getInstance().show(this, signInService, definitionsModal, customers, 2, false, -1, customerinfo -> {
                onCustomerPicked(customerinfo);
            });
        }
    }

    private void bindAdapters() {
        // New adapters are created on each load over the current lists, and their click callbacks
        // are empty. Call this only after reservationData has been parsed, since it reads its
        // items directly.
        sortNameAdapter = new ReservationAdapter(Reservation.this, reservationData.getItems(), (d, pos) -> {
        });
        sortNameRecycler.setAdapter(sortNameAdapter);

        arrivedAdapter = new ReservationAdapter(Reservation.this, arrivedItems, (d, pos) -> {
        });
        arrivedRecycler.setAdapter(arrivedAdapter);

        notArrivedAdapter = new ReservationAdapter(Reservation.this, notArrivedItems, (d, pos) -> {
        });
        notArrivedRecycler.setAdapter(notArrivedAdapter);

        // Each empty-state message is visible only when its own list has no rows.
        noSortNameMsg.setVisibility(reservationData.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        arrivedMsg.setVisibility(arrivedItems.isEmpty() ? View.VISIBLE : View.GONE);
        notArrivedMsg.setVisibility(notArrivedItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onCustomerPicked(POJO_SD_CUSTOMERINFO customerinfo) {
        // A null pick is ignored, so no request is sent.
        if (customerinfo != null) {
            saveCustomerInfo(customerinfo);
        }
    }

    private void showTablePicker(boolean isTable) {
        // The dialog returns an int that is routed by isTable: true updates the table and false
        // updates the guest count.
        CustomerCountDialog.getInstance().show(Reservation.this, isTable, value -> onTableOrCustomerPicked(isTable, value));
    }

    private void onTableOrCustomerPicked(boolean isTable, int value) {
        if (isTable) {
            updateTable(value);
        } else {
            updateCustomersNumber(value);
        }
    }

    /**
     * Sends the new customer for the selected row's reservation. After an OK reply, it copies the
     * names and id onto the row object.
     */
    private void saveCustomerInfo(POJO_SD_CUSTOMERINFO customerinfo) {
        // If building a parameter throws, the error is only logged and the request is still sent
        // with whatever was added.
        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("customerid", customerinfo.getCustomerId());
            params.put("reservationid", "" + selectedItem.getReservationId());

        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.changeCustomerNamePath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, final Header[] headers) {

                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject meta = response.getJSONObject("meta");
                    String status = meta.getString("status");

                    // Only an OK meta status changes the row; any other status shows the server's
                    // message from the response object.
                    if (status.equals("OK")) {
                        selectedItem.setName(customerinfo.getName());
                        selectedItem.setFamilyName(customerinfo.getFamilyName());
                        selectedItem.setCustomerId(customerinfo.getId());
                        // The row object may sit in the full list and in one of the arrived lists,
                        // so all three adapters are refreshed.
                        sortNameAdapter.refreshItem(selectedItem);
                        arrivedAdapter.refreshItem(selectedItem);
                        notArrivedAdapter.refreshItem(selectedItem);
                    } else {
                        AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.inavlid_response_msg) + response.getJSONObject("response").getString("message"), Reservation.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(Reservation.this, getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the OK and the failed-parse paths of this callback.
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.appError),
                        "" + error, Reservation.this);
            }
        });
    }

    private void updateCustomersNumber(long customersNumber) {
        // Sends the new guest count for the selected row's reservation.
        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("newcustomersnbr", customersNumber);
            params.put("reservationid", "" + "" + selectedItem.getReservationId());

        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.changeCustomerNumberPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, final Header[] headers) {

                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject meta = response.getJSONObject("meta");
                    String status = meta.getString("status");

                    if (status.equals("OK")) {
                        // On OK the guest count is written onto the shared row object and all
                        // three adapters are refreshed.
                        selectedItem.setGuests(customersNumber);
                        sortNameAdapter.refreshItem(selectedItem);
                        arrivedAdapter.refreshItem(selectedItem);
                        notArrivedAdapter.refreshItem(selectedItem);
                    } else {
                        AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.inavlid_response_msg) + response.getJSONObject("response").getString("message"), Reservation.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(Reservation.this, getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.appError),
                        "" + error, Reservation.this);
            }
        });
    }

    private void openTable(Long tableNubmer) {
        // Asks the server about the table's items before opening it, using the login terminal as
        // the session parameter.
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("table_number", "" + tableNubmer);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        new ConfigAsyncRestClient(this, definitionsModal, AppConstants.tablesItemsPath, params, "", new ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess6(JSONObject jsonObject, final Header[] headers) {

                try {
                    JSONObject response = jsonObject.getJSONObject("response");
                    // Tablehome opens either on an OK status or when the message equals the "Table
                    // number not available." text, compared without case. Any other reply shows
                    // the message.
                    if (response.getString("status").equals("OK") || response.getString("message").equalsIgnoreCase("Table number not available.")) {
                        Intent intent = new Intent(Reservation.this, Tablehome.class);
                        intent.putExtra("F", 2);
                        // Table number, guest count and customer id are narrowed from Long to int
                        // for the extras.
                        intent.putExtra("tno", tableNubmer.intValue());
                        intent.putExtra("gst", selectedItem.getGuests().intValue());
                        intent.putExtra("comeFrom", 0);
                        intent.putExtra("custId", selectedItem.getCustomerId().intValue());
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else {
                        AppController.showAlert(getResources().getString(R.string.appMessage), response.getString("message") + "", Reservation.this);
                    }
                } catch (JSONException e) {
                    // A malformed reply shows a generic message, and hideProgress still runs after
                    // it.
                    AppController.showAlert(getResources().getString(R.string.appMessage), "Response Exception Found.", Reservation.this);
                    e.printStackTrace();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                // Errors whose text contains "Timeout" show a confirm dialog with an empty action;
                // other errors show the raw error text.
                if (error.contains("Timeout")) {
                    ConfirmDialog.getInstance().show(Reservation.this, getResources().getString(R.string.workTemp), () -> {
                    });
                } else {
                    AppController.showAlert(getResources().getString(R.string.appError), error, Reservation.this);
                }
            }
        });

    }

    private void loadReservations(int page) {
        // Requests one page of reservations for the date taken from the counters, and replaces all
        // three lists only after an OK reply has parsed.
        RequestParams params = new RequestParams();
        String requestDate = "";

        // The request date is the date part of the EODDATE counter
        for (POJO_GC_COUNTERS pojo_gc_counters : definitionsModal.getCounters()) {
            if (pojo_gc_counters.getDescription().equals("EODDATE")) {
                // Only the part before the first space is kept; for example, a counter value "A B"
                // sends "A", and a value with no space is sent whole. If no counter has that
                // description the date is sent empty.
                String[] strings = pojo_gc_counters.getDateCounter().split(" ");
                requestDate = strings[0];
                break;
            }
        }

        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("date", requestDate);
            params.put("page", "" + page);
            params.put("x-session", "" + signInService.getTerminal());

        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.reservationsGetPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, final Header[] headers) {
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject meta = response.getJSONObject("meta");
                    String status = meta.getString("status");
                    if (status.equals("OK")) {
                        // currentPage advances only here, so paging stays in step with the data
                        // that is shown.
                        currentPage = page;
                        reservationData = gson.fromJson(response.getJSONObject("response") + "", ReservationPojo.class);
                        // Replaced only once a reply with status OK has parsed.
                        arrivedItems = new ArrayList<>();
                        notArrivedItems = new ArrayList<>();

                        List<ReservationItem> reservationItems = new ArrayList<>();

                        // A reservation with several assigned tables becomes one row per table
                        for (ReservationItem item : reservationData.getItems()) {
                            if (item.getAssignTables() != null && !item.getAssignTables().isEmpty()) {
                                for (ReservationItem.AssignTable table : item.getAssignTables()) {
                                    // For example, a reservation with two assigned tables (id 5 at
                                    // table 12 and id 6 at table 14) becomes two rows with those
                                    // ids and table numbers. A reservation with no assigned tables
                                    // is kept as one row with its own id.
                                    ReservationItem itemClone = (ReservationItem) item.clone();
                                    itemClone.setId(table.getId());
                                    itemClone.setTableNumber(table.getTableNumber());
                                    reservationItems.add(itemClone);
                                }
                            } else {
                                reservationItems.add(item);
                            }
                        }

                        reservationData.setItems(reservationItems);

                        for (ReservationItem reservationItem : reservationData.getItems()) {
                            // An arrived value of 0 puts a row in the not-arrived list, and any
                            // other value puts it in the arrived list.
                            if (reservationItem.getArrived().longValue() == 0L) {
                                notArrivedItems.add(reservationItem);
                            } else {
                                arrivedItems.add(reservationItem);
                            }
                        }

                        // The sort runs after the split and only reorders the full list; the
                        // arrived and not-arrived lists are separate ArrayLists and keep the
                        // expanded server order.
                        Collections.sort(reservationData.getItems(), (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

                        bindAdapters();
                    } else {
                        AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.inavlid_response_msg) + response.getJSONObject("response").getString("message"), Reservation.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(Reservation.this, getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.appError), "" + error, Reservation.this);
            }
        });
    }

    private void updateTable(long newTable) {
        // Sends the new table number together with the reservation and the row id, so the server
        // can tell which table row of a reservation changes.
        RequestParams params = new RequestParams();
        try {
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("newtable", newTable);
            params.put("reservationid", "" + selectedItem.getReservationId());
            params.put("id", selectedItem.getId());

        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.changeTableNumberPath, params, "", new AsyncRestClient.AsyncResponseListener() {

            @Override
            public void onSuccess5(JSONObject response, final Header[] headers) {

                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject meta = response.getJSONObject("meta");
                    String status = meta.getString("status");

                    if (status.equals("OK")) {
                        // For a row with a table, every assigned-table entry of the row and the
                        // row itself take the new number before the adapters are refreshed.
                        if (selectedItem.getId() != -1) {
                            for (ReservationItem.AssignTable table : selectedItem.getAssignTables()) {
                                table.setTableNumber(newTable);
                            }

                            selectedItem.setTableNumber(newTable);
                            sortNameAdapter.refreshItem(selectedItem);
                            arrivedAdapter.refreshItem(selectedItem);
                            notArrivedAdapter.refreshItem(selectedItem);
                        } else {
                            // A row with id -1 had no table, so the current page is reloaded to
                            // get the rows the server now creates for the assignment.
                            loadReservations(currentPage);
                        }
                    } else {
                        AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.inavlid_response_msg) + response.getJSONObject("response").getString("message"), Reservation.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(Reservation.this, getResources().getString(R.string.invalid_response), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                AppController.showAlert(getString(R.string.appError),
                        "" + error, Reservation.this);
            }

        });
    }
}
