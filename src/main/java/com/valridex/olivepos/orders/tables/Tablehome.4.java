package com.valridex.olivepos.orders.tables;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfirmDialog;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.ItemSearchDialog;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.dialogs.SetCounterSearchDialog;
import com.valridex.olivepos.orders.dialogs.UnavailableItemsDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.items.Range;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_SD_BARCODES;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_DISCOUNT;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_INCLUDEDITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_METERCOUNTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMAVAILABLE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for a table. It runs menu actions, meter counters, customer selection and the
 * barcode scanner, and reports results through the listener interfaces it implements.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {

    /**
     * These flags and the order list are static, so every instance of this screen shares them and
     * they outlive a single activity.
     */
    static boolean isLocked;
    static boolean isEdited;
    static boolean isReloaded;
    static List<OrderItem> orderItems = new ArrayList<>();

    RecyclerView recyclerView;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;

    DefinitionsModal definitions;
    TextView cashText, changeText, totalText, dueText, customerNameText, guestCountView, dateView, balanceView2;
    ImageView printButton;

    SignInService signInService;
    List<POJO_SD_GROUPS> groups;
    List<POJO_SD_SALESITEMS> salesItems;
    List<POJO_SD_BARCODES> barcodes;

    List<POJO_SD_INCLUDEDITEMS> includedItems;
    List<POJO_SD_DISCOUNT> discounts;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_METERCOUNTER> meterCounters;
    List<OrderPayload> counterItems;


    int customerId, orderType;
    Double discountAmount;

    List<OrderItem> pendingItems;
    List<Discount> discounts2;
    List<PaymentDetails> cashPayments, cardPayments;
    List<OrderSummary> modifierList;

    boolean allowDeleteItems, allowReprint, allowSplit, hasDiscount, isDatePickerEnabled;
    boolean isDirtyFlag;
    boolean allowTip;
    boolean hasPrintedInvoice;

    Boolean flagged;
    List<Physical_printer_types> printerTypes;

    OrderItemDetails orderTotals;
    int courseIndex;
    boolean hasAppliedPrice;
    String meritsTotalPoints;
    String customerName;
    String invoiceNumber;
    String invoiceNumber2;
    ImageView deleteButton, cameraIcon;
    View panelView;
    View cameraOverlay;
    private final int maxItems;


    // Runs the action of the chosen menu option; options are told apart by their code.
    private void handleMenuAction(int pos) {

        // number of guests
        if (modifierList.get(pos).getStatus() == 478) {
            AmountInputDialog.getInstance().show(this, getResources().getString(R.string.enter_no_cust_msg), "Number", new AmountInputDialog.AmountListener() {
                @Override
                public void onAmountEntered(Double value) {
                    // The entered amount is truncated, so 3.7 guests becomes 3. The same number is
                    // stored on the totals and in the shared sync count.
                    Integer data = value.intValue();
                    orderTotals.setCourseId(data);

                    AppConstants.syncCount = data;
                    guestCountView.setText(getResources().getString(R.string.guest_text) + "#: " + AppConstants.syncCount);

                }
            });
        }

        if (modifierList.get(pos).getStatus() == 341 && definitions.getCustomers() != null) {

            openCustomerSelect();
        }
        if (modifierList.get(pos).getStatus() == 398) {
            clearSelection();
        }
        if (modifierList.get(pos).getStatus() == 44) {

            // The items picked in the dialog are sent straight to sendCounterItems.
            SetCounterSearchDialog.getInstance().show(this, items -> sendCounterItems(items));
        }
        if (modifierList.get(pos).getStatus() == 45) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                loadMeterCounters2();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }


        }
        // invoice remark
        if (modifierList.get(pos).getStatus() == 386) {
            // With no order items, an alert is shown and no remark dialog opens.
            if (orderItems.size() != 0) {
                String default_remark = orderTotals.getTitle();
                if (default_remark.isEmpty())
                    default_remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show(this, getResources().getString(R.string.invoice_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String remark, Dialog dialog) {
                        dialog.dismiss();
                        orderTotals.setTitle(remark);
                    }

                    @Override
                    public void onCancel() {
                        refreshList();
                    }
                });
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            }
        }

        // kitchen remark
        if (modifierList.get(pos).getStatus() == 387) {
            if (orderItems.size() != 0) {
                String default_remark = orderTotals.getReference();
                if (default_remark.isEmpty())
                    default_remark = getResources().getString(R.string.write_here);

                RemarkDialog.getInstance().show(this, getResources().getString(R.string.cmd_kitchen_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onSubmit(String remark, Dialog dialog) {
                        dialog.dismiss();
                        orderTotals.setReference(remark);
                    }

                    @Override
                    public void onCancel() {
                        refreshList();
                    }
                });
            } else {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            }
        }

        if (modifierList.get(pos).getStatus() == 43) {
            // An index of -1 means no order item is selected, so an alert is shown instead of
            // loading ingredients.
            int itemPos = AppController.findSelectedIndex(orderItems);
            if (itemPos == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            } else {
                if (AppController.getInstance().isInternetAvailable(this)) {
                    loadItemIngredients(itemPos);
                } else {
                    OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                        @Override
                        public void onOkClicked() {

                        }
                    });
                }
            }
        }

        // item remark
        if (modifierList.get(pos).getStatus() == 388) {

            int selectedItem = AppController.findSelectedIndex(orderItems);
            if (selectedItem == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_item_msg), this);
            } else {
                // Items whose modifier group is 1 cannot take a remark, and choosing the option on
                // them does nothing and shows no message.
                if (orderItems.get(selectedItem).getModifierGroup() != 1) {
                    String default_remark = orderItems.get(selectedItem).getItemRemark();
                    if (default_remark.isEmpty())
                        default_remark = getResources().getString(R.string.write_here);

                    RemarkDialog.getInstance().show(this, getResources().getString(R.string.item_remark), default_remark, new RemarkDialog.OnRemarkListener() {
                        @Override
                        public void onSubmit(String remark, Dialog dialog) {
                            dialog.dismiss();
                            orderItems.get(selectedItem).setItemRemark("" + remark);
                            refreshList();
                        }

                        @Override
                        public void onCancel() {
                            refreshList();
                        }
                    });
                }
            }
        }

        if (modifierList.get(pos).getStatus() == 506) {
            // applyCustomer stores the customer id as the table number, so -1 here means no
            // customer has been applied yet and the lookup opens first.
            if (orderTotals.getTableNumber() == -1) {
                openCustomerLookup();
            } else
                showComplaintDialog();
        }

        if (modifierList.get(pos).getStatus() == 19) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                sendVoidRequest();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }
        }
        if (modifierList.get(pos).getStatus() == 20) {
            if (orderItems.size() != 0) {
                adapter.setSelectable(true);
                showVoidDialog();
            }
        }
        if (modifierList.get(pos).getStatus() == 17) {
            showModeDialog();
        }
        if (modifierList.get(pos).getStatus() == 41) {
            if (AppController.getInstance().isInternetAvailable(this)) {
                loadOrders();
            } else {
                OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                    @Override
                    public void onOkClicked() {

                    }
                });
            }
        }

        if (modifierList.get(pos).getStatus() == 46) {

            int printer;
            // A printer of -1 is passed when reprinting is not allowed.
            if (allowReprint) {
                printer = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);
            } else {
                printer = -1;
            }

            ItemSearchDialog.getInstance().show(this, definitions, printer, new ItemSearchDialog.QuantityListener() {
                @Override
                public void onQuantityChanged(int position, int qty) {
                    // The flag is set before the item is added, so addItem already sees it.
                    Tablehome.this.hasAppliedPrice = true;
                    Tablehome.this.addItem(salesItems.get(position), false, 1.0, 0.0, qty);
                }
            });
        }
        // comments on the selected item
        if (modifierList.get(pos).getStatus() == 514) {
            int selItem = AppController.findSelectedIndex(orderItems);
            if (selItem == -1) {
                AppController.showAlert(getString(R.string.appAlert), getResources().getString(R.string.choose_added_item_msg), this);
            } else {
                // Concatenating with "" turns a null note into the text "null", which the next
                // check treats as having no comment.
                String comments = "" + orderItems.get(selItem).getNotes();

                if (comments.equals("") || comments.equals("null")) {
                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), getResources().getString(R.string.item_has_no_comment_msg), this);
                } else {
                    AppController.showAlert(getResources().getString(R.string.comments_on_menu_title), "" + comments, this);
                }
            }
        }
        // items available at this workstation's counter
        if (modifierList.get(pos).getStatus() == -23) {
            // An empty result gives a short not-found message instead of opening the dialog.
            List<POJO_SD_SALESITEMAVAILABLE> items = definitions.getSalesItemAvailable();
            List<POJO_SD_SALESITEMAVAILABLE> data = new ArrayList<>();
            int counter = AppController.resolveWorkstationCounter(definitions, signInService, orderType, 2, 0);

            for (int i = 0; i < items.size(); i++) {
                // Only availability rows for this workstation's counter are kept. Each match is
                // passed on as a new wrapper built from the row.
                if (items.get(i).getCounterId().intValue() == counter) {
                    data.add(new POJO_SD_SALESITEMAVAILABLE(items.get(i)));
                }
            }
            if (data.size() != 0) {
                UnavailableItemsDialog.newInstance().show(this, data, (definitions), new UnavailableItemsDialog.ItemsDialogListener() {

                });
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_found_msg), Toast.LENGTH_SHORT).show();
            }
        }

        if (modifierList.get(pos).getStatus() == 15) {
               // Once an invoice has been printed on an order that allows tips, submission is
               // refused with a message instead of going ahead.
               if (allowTip && hasPrintedInvoice) {
                AppController.showAlert( getResources().getString(R.string.appMessage),  getResources().getString(R.string.invoice_printed_msg),this);

            }
            else
              if(cardPayments.size() <= 0 && cashPayments.size() <= 0){
                    submitOrder();
                }
                else{
                    // going on clears the discounts and payments already entered
                    ConfirmDialog.getInstance().show(this, getResources().getString(R.string.sure_discount_will_cleared_msg), new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // The discount and payment lists are replaced with new empty lists
                            // before submitting, so the order goes out without them.
                            discounts2 = new ArrayList<>();
                            cardPayments = new ArrayList<>();
                            cashPayments = new ArrayList<>();
                            submitOrder();
                        }
                    });
                }


        }
        if(modifierList.get(pos).getStatus() == -22 && isDatePickerEnabled){
            Calendar calendar =  Calendar.getInstance();
            Calendar newTime = Calendar.getInstance();
            DatePickerDialog datePicker = new DatePickerDialog(this, (v, year, month, dayOfMonth) -> pickDateTime(newTime, calendar, v, year, month, dayOfMonth), calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The minimum is one second before now so the current day stays selectable while
            // earlier days are blocked.
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePicker.show();
        }
        // barcode scanner
        if(modifierList.get(pos).getStatus() == -55) {
            // Runtime permission is requested only on API 23 and above. On older versions the
            // scanner starts at once. Request code 101 identifies this request when the result
            // comes back.
            if (hasMissingPermission(Manifest.permission.CAMERA) && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
            } else {
                cameraOverlay.setVisibility(View.VISIBLE);
                startScanner(0);
            }
        }
    }

    // Groups the order items by guest number and opens the split screen.
    private void openSplitItems() {
        List<List<OrderItem>> groups = new ArrayList<>();
        // One empty group is made per guest, so the guest count set through the guest menu option
        // decides how many groups the split screen receives.
        for (int i = 0; i < AppConstants.syncCount; i++) {
            groups.add(new ArrayList<>());
        }
        for (int i = 0; i < orderItems.size(); i++) {
            try {
                // A separate-customer number n goes into group n - 1, so with syncCount 3 an item
                // numbered 2 lands in the second group. Numbers outside 1..syncCount, such as 0 or
                // 4, throw an index error and the item is left out of every group without notice.
                groups.get(orderItems.get(i).getSeparateCustomers() - 1).add(orderItems.get(i));
            } catch (Exception e) {
                continue;
            }
        }
        // The split screen reads the groups and sign-in data from the session. Request code 0
        // identifies its result.
        AppSession.getInstance().setItemGroups(groups);
        AppSession.getInstance().setSignInService(signInService);
        Intent intent = new Intent(this, SplitItemsActivity.class);
        intent.putExtra("invoice", invoiceNumber2);
        intent.putExtra("scrf", orderType);
        startActivityForResult(intent, 0);
    }

    private void loadMeterCounters() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());

            new AsyncRestClient(this, AppConstants.getAllItemsCounterPath, params, "notshow", new AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess(JSONObject jsonObject, Header[] headers) {
                    // Parsing runs off the main thread. Only refreshHeader and refreshMeterView
                    // are posted back through runOnUiThread; the adapter and definitions are
                    // updated from this worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (jsonObject.getJSONObject("response").getString("status").equals("OK")) {
                                    AppConstants.serverTime = Long.parseLong(jsonObject.getJSONObject("response").getString("currenttime"));
                                    JSONArray items = jsonObject.getJSONObject("response").getJSONArray("metercounter");
                                    // The list is replaced only when the status is OK. Otherwise
                                    // the previous counters are passed on unchanged. A
                                    // JSONException partway through leaves a partly filled list,
                                    // and that list is still applied below.
                                    meterCounters = new ArrayList<>();
                                    for (int i = 0; i < items.length(); i++) {
                                        // A JSON null qty reads back as the text "null", so such
                                        // entries are skipped rather than stored with a count.
                                        if (!String.valueOf(items.getJSONObject(i).get("qty")).equals("null")) {
                                            POJO_SD_METERCOUNTER meterCounter = new POJO_SD_METERCOUNTER();
                                            meterCounter.setCount(items.getJSONObject(i).getInt("qty"));
                                            // The id is read as an int and kept as a double
                                            // product id, so 12 becomes 12.0.
                                            meterCounter.setProductId(Double.parseDouble("" + items.getJSONObject(i).getInt("id")));
                                            meterCounters.add(meterCounter);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }

                            meterAdapter.setMeterCounters(meterCounters);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshHeader();
                                    refreshMeterView();
                                }
                            });

                            definitions.setMeterCounter(meterCounters);
                            AppController.getInstance().saveDefinitionAsync(definitions);
                        }
                    }).start();

                    // The progress indicator is hidden as soon as the worker starts, before the
                    // counters are parsed or shown.
                    AppController.hideProgress();
                }

                @Override
                public void onError(String response) {

                }
            });
        }
    }

    /**
     * Each element must be a Range. Its start is sent as the item ID and its end as the quantity
     * under items[i]. An empty list sends no request and shows a message instead.
     */
    private void sendCounterItems(List items) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());

        for (int i = 0; i < items.size(); i++) {
            params.put("items[" + i + "][ID]", ((Range) items.get(i)).getStart());
            params.put("items[" + i + "][QTY]", ((Range) items.get(i)).getEnd());
        }
        if (items.size() != 0) {
            submitCounterRequest(params, items, false);
        } else {
            Toast.makeText(this, getResources().getString(R.string.set_counter_msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The customer id becomes the table number and the customer's automatic discount is stored as
     * the printer id. The totals are then written back to the session cart.
     */
    private void applyCustomer(POJO_SD_CUSTOMERINFO item) {
        customerId = item.getCustomerId();
        orderTotals.setTableNumber(customerId);
        orderTotals.setPrinterId(item.getAutomaticDiscount());
        AppSession.getInstance().setCart(orderTotals);
        customerNameText.setText(item.getName() + " " + item.getFamilyName());

    }

    /**
     * The chosen time is applied to the picked date and stored as epoch milliseconds in the order
     * note only if it is not in the past. An earlier time leaves the previous note in place and
     * shows a message.
     */
    private void setScheduledTime(Calendar newTime, TimePicker timePicker, int hourOfDay, int minute) {
        newTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        newTime.set(Calendar.MINUTE, minute);
        if (newTime.getTimeInMillis() >= AppController.currentTimeMillis()) {
           AppSession.getInstance().setOrderNote(""+newTime.getTimeInMillis());
        }
        else
            Toast.makeText(this, "Invalid Time selected", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first entry of order receives the whole list, itself included, as sub-items. The list is
     * added to the adapter, then the original item is removed. The order list must not be empty.
     */
    private void updateItemGroup(OrderItem item, List order){
        ((OrderItem) order.get(0)).setSubItems(order);
        adapter.addItems(order);
        removeItem(item);
    }
}
