/*
 * Lists delivery orders fetched from the server, or rebuilt from locally stored sales when
 * offline, and lets the user switch order types, sort, search and open an order. onCreate binds
 * the views and adapter through init, then loadOrders fills allOrders, and onResume reloads it
 * each time the screen returns. filterByStatus copies the orders of one type into shownOrders and
 * statusOrders, sortOrders reorders shownOrders in place, and the Filter searches statusOrders by
 * the field chosen in the spinner. Every path ends by handing shownOrders to the adapter, and a
 * tap opens Tablehome for the order at that position in shownOrders.
 */
package com.valridex.olivepos.orders.dellivery;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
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
import com.valridex.olivepos.orders.dellivery.adapters.DeliveryOrdersAdapter;
import com.valridex.olivepos.orders.items.OrderCustomerInfo;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.tables.Tablehome;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.DeliveryOrdersPOJO;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Filterable so the search field's text watcher can call getFilter on every change;
 * onClick handles the buttons and column headers bound in init.
 */
public class DeliveryOrders extends ApiActivity implements Filterable {
    RecyclerView recyclerView;
    /**
     * Orders currently handed to the adapter; it is replaced by filterByStatus and by search
     * results, and sortOrders reorders it in place.
     */
    List<DeliveryOrdersPOJO.Order> shownOrders;
    /**
     * Orders of the last chosen type, the base that every search filters from.
     */
    List<DeliveryOrdersPOJO.Order> statusOrders;
    DeliveryOrdersAdapter adapter;
    TextView timeLabel, emptyMessageView;
    TextView nameSortButton, firstNameSortButton, phoneSortButton, orderSortButton, invoiceSortButton, companySortButton;
    AppCompatButton backButton, scheduleButton, twoDayOrderButton, showListButton;
    EditText searchField;
    /**
     * Read from the "scrf" intent extra (0 if absent) and passed on as extra "F" when an order is
     * opened.
     */
    int scrfValue;
    /**
     * Last parsed server response, whose counters fill the footer views; it starts as an empty
     * object so filterByStatus can run before any load.
     */
    DeliveryOrdersPOJO summary = new DeliveryOrdersPOJO();
    /**
     * Every loaded order of all types; each load replaces it.
     */
    List<DeliveryOrdersPOJO.Order> allOrders = new ArrayList<>();
    TextView deliveryCountView, scheduledCountView, openCountView, dispatchedCountView;
    DefinitionsModal definitions;
    Spinner filterSpinner;
    /**
     * Taken from the session definitions in onCreate and given to the adapter.
     */
    List<POJO_GC_CONFIG> configList;

    /**
     * Status 3 always hides the two-day button and shows the list button. Status 2 shows the
     * two-day button and hides the list button; any other status does the opposite.
     */
    private void updateButtonVisibility(int statusCode) {
        if (statusCode == 3) {
            twoDayOrderButton.setVisibility(View.GONE);
            showListButton.setVisibility(View.VISIBLE);
        } else {
            twoDayOrderButton.setVisibility(statusCode == 2 ? View.VISIBLE : View.GONE);
            showListButton.setVisibility(statusCode == 2 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Rebuilds both lists from allOrders for one order type. shownOrders and statusOrders hold
     * the same orders but are separate lists, so sorting or searching shownOrders never reorders
     * statusOrders, and every search starts again from the full status list.
     */
    private void filterByStatus(int pos) {
        shownOrders = new ArrayList<>();
        statusOrders = new ArrayList<>();
        for (int i = 0; i < allOrders.size(); i++) {
            // Example: with orders of types 2, 5, 2, choosing 2 keeps the first and third in both
            // lists, and choosing 3 leaves both lists empty and shows the empty message.
            if (allOrders.get(i).getType() == pos) {
                shownOrders.add(allOrders.get(i));
                statusOrders.add(allOrders.get(i));
            }
        }
        adapter.setOrders(shownOrders);
        emptyMessageView.setVisibility(shownOrders.size() != 0 ? View.GONE : View.VISIBLE);

        updateButtonVisibility(pos);

        // Footer counts come from the server summary, not from the filtered lists, so they stay
        // the same whichever type is shown; an offline load leaves summary as the last value held.
        if (summary != null) {
            deliveryCountView.setText(String.valueOf(summary.getPendingOrdersCount()));
            scheduledCountView.setText(String.valueOf(summary.getPendingOrdersCount()));
            openCountView.setText(String.valueOf(summary.getOpenedOrdersCount()));
            dispatchedCountView.setText(String.valueOf(summary.getDispatchedOrdersCount()));
        }
    }

    /**
     * Called by the adapter with the tapped position, which indexes shownOrders, so it must match
     * the list last passed to setOrders. It stores the delivery time as the session order note,
     * clears the session items, and opens Tablehome with the order's details as extras.
     */
    private void onOrderClick(RecyclerView.ViewHolder holder, int position) {
        DeliveryOrdersPOJO.Order currentOrder = shownOrders.get(position);
        // A missing customer id is sent as -1.
        int custId = currentOrder.getCustId() == null ? -1 : currentOrder.getCustId();
        // Expects a non-null invoice number; the text "null" is sent as an empty string.
        String invoice = currentOrder.getInvoiceNumber().equals("null") ? "" : currentOrder.getInvoiceNumber();
        String tableNumber = currentOrder.getTableNumber() + "";
        AppSession.getInstance().setOrderNote(currentOrder.getDeliveryTimeMs());
        AppSession.getInstance().setItems(null);
        Intent in = new Intent(this, Tablehome.class);
        in.putExtra("F", scrfValue);
        in.putExtra("custId", custId);
        in.putExtra("ord", tableNumber);
        in.putExtra("setBlue", 2);
        in.putExtra("invoice", invoice);
        in.putExtra("isDelivery", 1);
        // Sdate must contain a space; the part after the first space is sent, so a value in the
        // offline format dd-MMM-yy HH:mm:ss yields its HH:mm:ss part.
        in.putExtra("openingTime", currentOrder.getSdate().split(" ")[1]);
        startActivity(in);
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Must run after setContentView and before loadOrders, since it binds every view and creates
     * the adapter that loading writes to.
     */
    private void init() {
        timeLabel = findViewById(R.id.action_time);
        emptyMessageView = findViewById(R.id.lastorder_msg);
        nameSortButton = (TextView) findViewById(R.id.action_name);
        setTouchable(nameSortButton);
        firstNameSortButton = findViewById(R.id.action_fname);
        setTouchable(firstNameSortButton);
        phoneSortButton = findViewById(R.id.action_phone);
        setTouchable(phoneSortButton);
        orderSortButton = findViewById(R.id.action_order);
        setTouchable(orderSortButton);
        invoiceSortButton = findViewById(R.id.action_invoice);
        setTouchable(invoiceSortButton);
        companySortButton = findViewById(R.id.action_comp);
        setTouchable(companySortButton);
        // Recycler view setups
        recyclerView = findViewById(R.id.group_recycler);
        // Tells the RecyclerView that item changes don't change its own size, so it doesn't
        // relayout itself on each update.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);


        filterSpinner = findViewById(R.id.spinner);
        // Spinner entries come from the order_filter_array resource; their positions are the field
        // codes used by both the search filter and the keyboard type switch.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.order_filter_array));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner.setAdapter(spinnerArrayAdapter);
        searchField = findViewById(R.id.searchView);
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased here and again inside the filter, so matching ignores case.
                String text = s.toString().toLowerCase();
                // A new Filter is made on each keystroke; Filter runs performFiltering off the UI
                // thread and publishResults back on it.
                getFilter().filter(text);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0, 3 and 4 (invoice, phone and table number in the filter) get a
                // numeric keyboard; 1 and 2 (name and family name) get a text keyboard.
                if (i == 0 || i == 3 || i == 4) {
                    searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    searchField.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Footer counter views
        deliveryCountView = findViewById(R.id.del_ord_count);
        scheduledCountView = findViewById(R.id.sch_ord_count);
        openCountView = findViewById(R.id.open_ord_count);
        dispatchedCountView = findViewById(R.id.dis_ord_count);

        // Buttons
        backButton = findViewById(R.id.action_cancel);
        setTouchable(backButton);
        scheduleButton = findViewById(R.id.action_schedule);
        setTouchable(scheduleButton);
        twoDayOrderButton = findViewById(R.id.action_2dayorder);
        setTouchable(twoDayOrderButton);
        showListButton = findViewById(R.id.action_showlist);
        setTouchable(showListButton);

        // Created last, so the adapter starts with the empty shownOrders list set up in onCreate.
        setupAdapter();

    }

    public void setupAdapter() {
        // The adapter receives onOrderClick as its click callback.
        adapter = new DeliveryOrdersAdapter(this, shownOrders, configList, this::onOrderClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sorts shownOrders in place by one column: 1 name, 2 family name, 3 mobile, 4 table number, 5
     * invoice, 6 company; any other code leaves the order unchanged. Null fields count as empty
     * strings and sort first. Plain String.compareTo is case sensitive and compares numbers as
     * text, so table "10" comes before "9". The sort lasts only until the next filter, search or
     * load rebuilds shownOrders.
     */
    public void sortOrders(int sort) {
        if (sort == 1) {
            Collections.sort(shownOrders, (a, b) -> (a.getName() == null ? "" : a.getName()).compareTo((b.getName() != null ? b.getName() : "")));
        }
        if (sort == 2) {
            Collections.sort(shownOrders, (a, b) -> (a.getFamilyName() == null ? "" : a.getFamilyName()).compareTo((b.getFamilyName() != null ? b.getFamilyName() : "")));
        }
        if (sort == 3) {
            Collections.sort(shownOrders, (a, b) -> (a.getMobileTel() == null ? "" : a.getMobileTel()).compareTo((b.getMobileTel() != null ? b.getMobileTel() : "")));
        }
        if (sort == 4) {
            // String concatenation turns a null table number into the text "null" instead of
            // failing.
            Collections.sort(shownOrders, (a, b) -> (a.getTableNumber() + "").compareTo((b.getTableNumber() + "")));
        }
        if (sort == 5) {
            Collections.sort(shownOrders, (a, b) -> (a.getInvoiceNumber() == null ? "" : a.getInvoiceNumber()).compareTo((b.getInvoiceNumber() != null ? b.getInvoiceNumber() : "")));
        }
        if (sort == 6) {
            Collections.sort(shownOrders, (a, b) -> (a.getCompany() == null ? "" : a.getCompany()).compareTo((b.getCompany() != null ? b.getCompany() : "")));
        }
        if (adapter != null) {
            adapter.setOrders(shownOrders);
        }
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter on each call; it reads statusOrders and the spinner position at the
        // moment filtering runs.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DeliveryOrdersPOJO.Order> result = new ArrayList<>();
                String charString = constraint.toString();
                // Empty search text leaves the result empty. publishResults then falls back to
                // the status-2 list.
                if (!charString.isEmpty()) {
                    List<DeliveryOrdersPOJO.Order> filteredList = new ArrayList<>();
                    for (DeliveryOrdersPOJO.Order order : statusOrders) {
                        // The spinner position picks the field to match: 0 invoice, 1 name, 2
                        // family name, 3 mobile, 4 table number; a match is a case-insensitive
                        // substring, and any other position matches nothing.
                        if (filterSpinner.getSelectedItemPosition() == 0) {
                            if (order.getInvoiceNumber().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(order);
                            }
                        } else if (filterSpinner.getSelectedItemPosition() == 1) {
                            if (order.getName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(order);
                            }
                        } else if (filterSpinner.getSelectedItemPosition() == 2) {
                            if (order.getFamilyName().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(order);
                            }
                        } else if (filterSpinner.getSelectedItemPosition() == 3) {
                            if (order.getMobileTel().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(order);
                            }
                        } else if (filterSpinner.getSelectedItemPosition() == 4) {
                            if (order.getTableNumber().toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(order);
                            }
                        }
                    }
                    result = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A search with no matches also falls back, so typing text that matches nothing
                // brings back the full type-2 list rather than an empty one, whatever type was
                // being shown.
                shownOrders = (List<DeliveryOrdersPOJO.Order>) results.values;
                if (shownOrders == null || shownOrders.size() == 0) {
                    filterByStatus(2);
                } else {
                    adapter.setOrders(shownOrders);
                }
            }
        };
    }

    /**
     * Left empty, so the device back key does nothing; only backButton closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Each view maps to one action: back finishes, schedule shows type 3 under the order date
     * heading, the two-day button shows type 5, the list button returns to type 2, and the six
     * column headers sort by codes 1 to 6.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
        if (v == scheduleButton) {
            timeLabel.setText(getResources().getString(R.string.order_date_text));
            filterByStatus(3);
        }
        if (v == twoDayOrderButton) {
            timeLabel.setText(getResources().getString(R.string.time));
            filterByStatus(5);
        }
        if (v == showListButton) {
            timeLabel.setText(getResources().getString(R.string.time));
            filterByStatus(2);
        }
        if (v == nameSortButton) {
            sortOrders(1);
        }
        if (v == firstNameSortButton) {
            sortOrders(2);
        }
        if (v == phoneSortButton) {
            sortOrders(3);
        }
        if (v == orderSortButton) {
            sortOrders(4);
        }
        if (v == invoiceSortButton) {
            sortOrders(5);
        }
        if (v == companySortButton) {
            sortOrders(6);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_dialog);
        // Session definitions must already be loaded, since getConfig is called on them directly.
        definitions = AppSession.getInstance().getDefinitions();
        configList = definitions.getConfig();
        scrfValue = getIntent().getIntExtra("scrf", 0);
        // Both lists start empty so the adapter made in init and an early search have a list to
        // work on.
        shownOrders = new ArrayList<>();
        statusOrders = new ArrayList<>();
        init();
        loadOrders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first opening loads twice; coming back from
        // Tablehome reloads the list.
        loadOrders();
        AppController.getInstance().flushDeleteTableStatus();
    }

    /**
     * Online, requests orders of type "6" for the logged-in customer and parses the reply with
     * Gson; offline, rebuilds orders from saved temp sales joined with offline customers. Both
     * paths end in filterByStatus(2), so any earlier type choice, search or sort is reset.
     */
    public void loadOrders() {
        if (AppController.getInstance().isInternetAvailable(this)) {

            RequestParams params = new RequestParams();
            // omega_customerid is filled from the getAddress value of the login data.
            params.put("omega_customerid", AppController.getInstance().loadLoginData().getAddress() + "");
            params.put("orderstype", "6");
            new AsyncRestClient(this, AppConstants.deliveryOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    // Progress is hidden before the status check, so it goes away on every success
                    // reply.
                    AppController.hideProgress();
                    try {
                        // Only a meta.status of "OK" is parsed; any other status shows a
                        // data-not-found alert and keeps the old lists.
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {

                            Gson gson = new GsonBuilder().create();
                            JSONObject jsonObject;
                            try {
                                jsonObject = response.getJSONObject("response");
                                summary = gson.fromJson(jsonObject.toString(), DeliveryOrdersPOJO.class);
                                // allOrders becomes the list held by the parsed summary.
                                allOrders = summary.getOrders();

                                filterByStatus(2);

                                adapter.setOrders(shownOrders);
                            } catch (JSONException e) {
                                AppController.showAlert(getString(R.string.appError),
                                        getResources().getString(R.string.data_parsing_error_msg) + e.toString(), DeliveryOrders.this);
                            }
                        } else {
                            AppController.showAlert(getString(R.string.appMessage), "Data not found", DeliveryOrders.this);
                        }
                    } catch (JSONException e) {
                        // A reply without meta or status only logs the stack trace; the lists stay
                        // as they were.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String testerror) {
                    // A request error only shows an alert; the lists keep their previous contents.
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred", DeliveryOrders.this);
                }
            });
        } else {

            try {
                // Reset first, so offline orders replace earlier ones instead of adding to them.
                allOrders = new ArrayList<>();
                List<OrderHeader> temp = AppController.getInstance().loadTempSales();
                List<OrderCustomerInfo> customers = AppController.getInstance().loadCustomerOffline();
                for (int i = 0; i < temp.size(); i++) {
                    DeliveryOrdersPOJO.Order order = new DeliveryOrdersPOJO.Order();
                    // Each sale's note is parsed as JSON; a note that isn't valid JSON or lacks a
                    // needed key jumps to the outer catch, which stops the rebuild and leaves the
                    // screen unrefreshed.
                    JSONObject jsonObject = new JSONObject(temp.get(i).getNote());
                    for (int j = 0; j < customers.size(); j++) {
                        int id = customers.get(j).getCustomer().getCustomerId();
                        // A sale becomes an order only when its note type is DELIVERY, its payment
                        // status equals a customer's id, and its sequence number is not -1.
                        if (jsonObject.getString("type").equalsIgnoreCase("DELIVERY")) {
                            if (temp.get(i).getPaymentStatus() == (id)) {
                                if (temp.get(i).getSequenceNumber() != -1) {
                                    order.setName(customers.get(j).getCustomer().getName());
                                    order.setCustId(id);
                                    order.setFamilyName(customers.get(j).getCustomer().getFamilyName());
                                    order.setMobileTel(customers.get(j).getCustomer().getMobilePhone());
                                    order.setDeliveryTime(jsonObject.getString("deliverytime"));
                                    order.setTableNumber(jsonObject.getString("table_nbr"));
                                    order.setMobileTel(customers.get(j).getCustomer().getMobilePhone());
                                    order.setPickedUpByHim(jsonObject.getString("pickedup_byhim"));
                                    order.setId(temp.get(i).getSequenceNumber());
                                    order.setInvoiceNumber(jsonObject.getString("invoice_nbr"));
                                    // A pickedup_byhim value of "0" maps to type 2. Any other
                                    // value maps to type 5, the two-day list.
                                    if (jsonObject.getString("pickedup_byhim").equalsIgnoreCase("0")) {
                                        order.setType(2);
                                    } else {
                                        order.setType(5);
                                    }
                                    // The closed time is formatted as dd-MMM-yy HH:mm:ss, the
                                    // shape whose time part onOrderClick takes after the space.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.getDefault());
                                    Calendar calendar = Calendar.getInstance();
                                    try {
                                        calendar.setTimeInMillis(temp.get(i).getClosedTime());
                                    } catch (NumberFormatException e) {
                                        // If reading the closed time throws NumberFormatException,
                                        // a fixed time is used instead.
                                        calendar.setTimeInMillis(222000000L);
                                    }
                                    order.setDeliveryTimeMs(jsonObject.getString("deliverytime"));
                                    order.setSdate(formatter.format(calendar.getTime()));
                                    order.setSdateMs("" + temp.get(i).getClosedTime());
                                    allOrders.add(order);
                                }
                            }
                        }
                    }
                }
                // With at least one order, type 2 is shown; with none, the no-internet alert
                // appears.
                if (!allOrders.isEmpty()) {
                    filterByStatus(2);
                    adapter.setOrders(shownOrders);
                } else {
                    AppController.showAlert(getResources().getString(R.string.appAlert),
                            getResources().getString(R.string.no_internet_msg), this);
                }
                // filterByStatus didn't run here, so shownOrders is cleared directly to empty the
                // list and show the empty message.
                if (allOrders.isEmpty()) {
                    shownOrders.clear();
                    adapter.setOrders(shownOrders);
                    emptyMessageView.setVisibility(shownOrders.size() != 0 ? View.GONE : View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
