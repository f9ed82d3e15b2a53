package com.valridex.olivepos.orders.tables;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ThreeOptionDialog;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.GradientDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.orders.tables.dialogs.DiscountItemDialog;
import com.valridex.olivepos.orders.tables.dialogs.PasswordDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.Gradients_service;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.Physical_printer_types;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order screen for one table or delivery order. It answers API responses, swipes on order rows and
 * barcode scan results.
 */
public class Tablehome extends ApiActivity implements ApiActivity.ResponseListener,
        OrderItemSwipeCallback.SwipeListener,
        ZXingScannerView.ResultHandler {
    /**
     * These flags and orderItems are static, so every instance of this screen shares them.
     */
    static boolean isItemsLocked;
    static boolean hasCashDrawer;
    static boolean allowRefund;
    static List<OrderItem> orderItems = new ArrayList<>();
    RecyclerView itemsRecycler;
    List<OrderItem> cartItems;
    List<OrderItem> selectedItems;
    ItemGridAdapter meterAdapter;
    TakeAwayItemAdapter adapter;
    TextView subtotalView;
    TextView subtotalText;
    TextView taxText;
    boolean allowSplit;
    TextView cashText;
    TextView discountText;
    TextView dueText;
    TextView customerNameText;
    TextView dateText;
    TextView seatText;
    TextView guestCountView;
    TextView homeButton;
    TextView seatView;
    ActiveUserDATA activeUser8;
    TextView balanceText;
    SignInService signInService;
    TextView timeText;
    TextView dateView;
    TextView changeText;
    TextView balanceView2;
    List<Physical_printer_types> printerTypes;
    TextView customerText;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    ImageView backButton;
    List<OrderSummary> modifierList;
    DefinitionsModal definitions;
    ImageView printButton;
    List<OrderPayload> counterItems;
    int orderType;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_GROUPS> groups;
    int pageIndex;
    int courseIndex;
    Double amount;
    Double discountAmount;
    Double advanceAmount;
    Double grandTotal;
    boolean discountsChecked;
    boolean isDatePickerEnabled;
    String itemCategory;
    String meritsTotalPoints;
    String tableNumber;
    String meritsCustomerId;
    String printerName1;
    String customerName3;
    Double discountAmount2;
    List<POJO_SD_SALESITEMS> salesItems;
    OrderItemDetails orderTotals;
    List<Discount> discounts2;
    List<PaymentDetails> cardPayments;
    List<PaymentDetails> cashPayments;
    int paymentMode;
    private int pendingRequests;

    /**
     * Works on copies of the order lines, so changes made in the dialogs do not touch the shared
     * orderItems until a transfer is made.
     */
    private void transferAllItems() {
        List<OrderItem> items = new ArrayList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            items.add(new OrderItem(orderItems.get(i)));
        }
        // Each copy's tax amount field is loaded with its quantity. submitVoid does the same for
        // the voiding line.
        for (int i = 0; i < items.size(); i++) {
            Double qty = items.get(i).getQuantity();
            items.get(i).setTaxAmount(qty);
        }
        ThreeOptionDialog threeOptionDialog = ThreeOptionDialog.getInstance();
        // Yes moves every line and No lets the user pick lines. When allowSplit is set, a transfer
        // reason is asked for first; otherwise the reason passed on is 0.
        threeOptionDialog.show(this, getResources().getString(R.string.transfer_all_items_msg), new ThreeOptionDialog.ThreeOptionCallback() {
            @Override
            public void onNo() {
                if (allowSplit) {
                    transferItemsToSeat(false, items);
                } else {
                    DiscountItemDialog discountItemDialog = DiscountItemDialog.getInstance();
                    discountItemDialog.showDialog(Tablehome.this, items, new DiscountItemDialog.DiscountListener() {
                        @Override
                        public void onItemsSelected(List<OrderItem> mutableList) {
                            transferItems(mutableList, 0);
                        }
                    });
                }
            }

            @Override
            public void onYes() {
                if (allowSplit) {
                    transferItemsToSeat(true, items);
                } else {
                    transferItems(items, 0);
                }
            }
        });
    }

    /**
     * The payload is marked printed. It is queued only when the filter leaves at least one sales
     * item, so empty groups never reach counterItems.
     */
    private void addGroupItems(int tableId, int guestCount, List<Double> mutableList) {
        OrderPayload orderPayload = new OrderPayload();
        orderPayload.setPrinted(true);
        orderPayload.setTableId(tableId);
        orderPayload.setGuestCount(guestCount);
        List<POJO_SD_SALESITEMS> itemsList = AppController.getInstance().filterSalesItems(salesItems, mutableList);
        orderPayload.setItems(itemsList);
        if (!itemsList.isEmpty()) {
            counterItems.add(orderPayload);
        }
    }

    /**
     * transferTable takes the table number first and the seat number last, the reverse of this
     * method's order.
     */
    private void moveItemsToSeat(List mutableList, int seatNo, int tableNo) {
        transferTable(tableNo, mutableList, seatNo);
    }

    private void refreshHeader() {
        boolean hasOpener;
        String text;

        customerNameText.setText(AppController.getInstance().getCustomerName(orderTotals, customers));
        // The opener label shows only when the first line has a non-empty openedBy. With an empty
        // order it is hidden and its text is cleared.
        hasOpener = orderItems != null && !orderItems.isEmpty()
                && orderItems.get(0).getOpenedBy() != null
                && !orderItems.get(0).getOpenedBy().isEmpty();
        dateText.setVisibility(hasOpener ? View.VISIBLE : View.GONE);
        text = hasOpener ? (getResources().getString(R.string.opened_by_colon) + " " + orderItems.get(0).getOpenedBy()) : "";
        dateText.setText(text);
        seatView.setText(pageIndex + "\n" + getResources().getString(R.string.seat_text));
        // The guest number never shows below 1. A syncCount of 0 or less displays as "# 1".
        guestCountView.setText(getResources().getString(R.string.guest_text) +
                "# " + (AppConstants.syncCount > 0 ? AppConstants.syncCount : 1));
        // On a phone with a non-empty tableNumber, the delivery header also shows the workstation
        // number, for example "Delivery   Order# 57 - 3".
        if (!AppController.getInstance().isTablet(Tablehome.this) && tableNumber != null && tableNumber.length() > 0) {
            if (isDatePickerEnabled) {
                subtotalView.setText("Delivery   Order# " + tableNumber + " - " + activeUser8.getWorkstationNumber());
            } else {
                subtotalView.setText(getResources().getString(R.string.table_hash_text) + " " + AppConstants.retryCount);
            }
        } else {
            if (isDatePickerEnabled) {
                subtotalView.setText("Delivery   Order# " + tableNumber);
            } else {
                subtotalView.setText(getResources().getString(R.string.table_hash_text) + " " + AppConstants.retryCount);
            }
        }
        // The course id always follows syncCount, even when the guest label fell back to 1.
        orderTotals.setCourseId(AppConstants.syncCount);
        taxText.setText(String.valueOf(signInService.getName()));
        // A paymentMode of -11 shows the resolved mode name. Any other value is shown as the raw
        // number.
        dueText.setText("Mode:" + (paymentMode == -11 ? AppController.getModeName(definitions, signInService, orderType, 1, 0) : paymentMode));
        // In delivery mode the payment and print controls are hidden and the subtotal button
        // becomes a Save button. The opening time appears only when customerName3 is set.
        if (isDatePickerEnabled) {
            balanceView2.setVisibility(View.GONE);
            customerText.setVisibility(View.GONE);
            balanceText.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            subtotalText.setText(getResources().getString(R.string.save_text));
            printButton.setVisibility(View.GONE);
            subtotalText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_save_actionbar, 0, 0);
            seatView.setVisibility(View.GONE);
            if (customerName3 != null) {
                seatText.setVisibility(View.VISIBLE);
                seatText.setText(getResources().getString(R.string.delivery_opening_time_text) + customerName3);
            }
        }
    }

    private void voidItem(int position) {
        // The already-voided check comes before any password prompt, so a repeated void is refused
        // without asking for credentials.
        if (hasVoidedPair(position)) {
            AppController.showAlertDialog(getString(R.string.appMessage),
                    getResources().getString(R.string.item_already_voided_msg), Tablehome.this);
        } else if (allowRefund) {
            PasswordDialog passwordDialog = PasswordDialog.getInstance();
            // The password prompt appears only when allowRefund is set. Cancelling it does nothing
            // and leaves the order unchanged.
            passwordDialog.show(this, false, signInService, definitions, new PasswordDialog.PasswordListener() {
                @Override
                public void onEmployeeVerified(int emp_no, int password) {
                    submitVoid(position);
                }

                @Override
                public void onCancelled() {
                }
            });
        } else {
            submitVoid(position);
        }
    }

    private void loadItemIngredients(final int idx) {
        RequestParams params2 = new RequestParams();
        params2.put("x-session", "" + signInService.getTerminal());
        params2.put("omega_customerid", "" + signInService.getAddress());
        // idx is read again inside the callback, so orderItems must still hold the same line at
        // idx when the response arrives.
        params2.put("itemid", "" + orderItems.get(idx).getProductIdValue());
        new AsyncRestClient(Tablehome.this,
                AppConstants.ingredientsPath, params2, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String e) {
                AppController.showAlertDialog(getString(R.string.omega_soft), "error occurred", Tablehome.this);
            }

            @Override
            public void onSuccess(JSONObject response, Header[] headers) {
                try {
                    JSONObject colObject = response.getJSONObject("response");
                    String status = colObject.getString("status");
                    // Any status other than "OK" shows the server's "message" field.
                    if (status.equals("OK")) {
                        try {
                            Gradients_service gradients = new GsonBuilder().create().fromJson(colObject
                                    .toString(), Gradients_service.class);
                            if (gradients.getGradients().size() != 0) {
                                GradientDialog gradientDialog = GradientDialog.getInstance();
                                gradientDialog.showGradientDialog(Tablehome.this, gradients.getGradients(),
                                        "" + orderItems.get(idx).getMenuDescription(), item -> {
                                        });
                            } else {
                                AppController.showAlertDialog(getString(R.string.appMessage),
                                        getResources().getString(R.string.NO_INGRADIENTS), Tablehome.this);
                            }

                        } catch (Exception e) {
                            AppController.showAlertDialog(getString(R.string.appError),
                                    getResources().
                                            getString(R.string.data_parsing_error_msg) + e.toString(), Tablehome.this);
                        }
                    } else {
                        String message2 = colObject.getString("message");
                        AppController.showAlertDialog(getString(R.string.appMessage), "" + message2, Tablehome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after every success-path outcome, including a missing "response" or
                // "status" key, which only prints a stack trace.
                AppController.dismissProgress();
            }
        });
    }

    private void pickDateTime(Calendar realCalendar, Calendar currentCalendar,
                              DatePicker datePicker, int y, int m, int d) {
        // m is zero-based, as the DatePicker and Calendar both use it, so 0 means January.
        realCalendar.set(y, m, d);

        // The time dialog opens at the current calendar's hour and minute in 24-hour format. The
        // picked time is applied to realCalendar, which already holds the picked date.
        TimePickerDialog dialog = new TimePickerDialog(
                this,
                (picker, hour, minute) ->
                        setScheduledTime(realCalendar, picker, hour, minute),
                currentCalendar.get(Calendar.HOUR_OF_DAY),
                currentCalendar.get(Calendar.MINUTE),
                true);

        dialog.show();
    }

    private void transferItemsToSeat(boolean isFullSplit, List<OrderItem> items) {
        VoidReasonDialog voidReasonDialog = VoidReasonDialog.getInstance();
        voidReasonDialog.show(Tablehome.this, definitions.getItemTransferReason(), new VoidReasonDialog.VoidReasonListener() {
            @Override
            public void onSelected(int reason) {
                if (isFullSplit) {
                    transferItems(items, reason);
                } else {
                    DiscountItemDialog discountItemDialog = DiscountItemDialog.getInstance();
                    discountItemDialog.showDialog(Tablehome.this, items, new DiscountItemDialog.DiscountListener() {
                        @Override
                        public void onItemsSelected(List<OrderItem> mutableList) {
                            transferItems(mutableList, reason);
                        }
                    });
                }
            }
        });
    }

    private void submitVoid(int position) {
        // Keeps the list the dialog was opened with, because reasonIndex is an index into that
        // list.
        List finalVoids = voidDetails;
        VoidReasonsDialog dialog = VoidReasonsDialog.getInstance();
        dialog.show(
                Tablehome.this,
                voidDetails,
                true,
                definitions,
                this.signInService,
                new VoidReasonsDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int reasonIndex, boolean isMakeUp) {
                        OrderItem voided;
                        // The voiding line is a copy of the original with quantity 1 and no combo,
                        // whatever the original's quantity.
                        voided = new OrderItem(orderItems.get(position));
                        voided.setQuantity(1.0);
                        voided.setComboId(0);
                        // A null unit price is treated as 0.0.
                        Double unitPrice = orderItems.get(position).getUnitPriceValue() == null
                                ? 0.0 : orderItems.get(position).getUnitPriceValue().doubleValue();
                        // the voiding line carries the negated price
                        voided.setUnitPrice(unitPrice != 0.0 ? -unitPrice : unitPrice);
                        // The send status carries the chosen reason's void id, not the index.
                        voided.setSendStatus(((POJO_SD_VOIDDETAILS) finalVoids.get(reasonIndex)).getVoidId());
                        voided.setTaxAmount(orderItems.get(position).getQuantity());
                        // A make-up void is flagged with a copy count of -1. Otherwise the copy
                        // count is 0.
                        voided.setCopyCount(isMakeUp ? -1 : 0);
                        // The original line moves to print batch 1 before the voiding line is
                        // added.
                        orderItems.get(position).setPrintBatch(1);
                        adapter.addItem(voided);
                    }
                });
    }

}
