/*
 * Shows past sales page by page from the server, lets staff search them by invoice or table
 * number, and acts on one sale at a time: change its customer, payment type or tip, void it, queue
 * its invoice for printing, or preview its items. onCreate reads the definitions and then calls
 * initViews, which requests page one through loadOlderSales; the reply lands in onSuccess2, which
 * fills olderSales and the main list. searchSales fills searchResults and shows them in a second
 * list. A row action records its list in shownSales and opens a dialog, and the dialog callback
 * turns the chosen indices into a request. On success that request changes the sale object in
 * place and refreshes the adapter for shownSales.
 */
package com.valridex.olivepos.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.customs.ConfigAsyncRestClient;
import com.valridex.olivepos.customs.OkDialog;
import com.valridex.olivepos.home.adapters.OlderSalesAdapter;
import com.valridex.olivepos.home.dialogs.AmountConfirmDialog;
import com.valridex.olivepos.invoices.commans.wrappers.InvoicePrint;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.orders.dialogs.AmountInputDialog;
import com.valridex.olivepos.orders.dialogs.CustomerSearchDialog;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.tables.dialogs.OrderDetailsDialog;
import com.valridex.olivepos.orders.tables.dialogs.VoidReasonsDialog;
import com.valridex.olivepos.payment.dialog.ChequeDialog;
import com.valridex.olivepos.payment.dialog.CreditCardDialog;
import com.valridex.olivepos.payment.dialog.PayTypeDialog;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.OLDERSALES_POJO;
import com.valridex.olivepos.wrappers.PAYMENTEXCEPTIONS;
import com.valridex.olivepos.wrappers.POJO_GC_EMPLOYEE;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_VOIDDETAILS;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.PrintListPOJO;
import com.valridex.olivepos.wrappers.PrinterDetail;
import com.valridex.olivepos.wrappers.SignInService;
import com.valridex.olivepos.wrappers.TableItemsPOJO;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the ResponseListener, so only replies to loadOlderSales's sendRequest come
 * back through onSuccess2 and onError. Every other request passes its own listener.
 */
public class PreviewOlderSales extends ApiActivity implements ApiActivity.ResponseListener {

    View menuIcon;
    SignInService signInService;
    RecyclerView salesRecyclerView, filterRecyclerView;
    OlderSalesAdapter salesAdapter, filterAdapter;
    /**
     * olderSales is the paged main list; later pages are appended to it. searchResults holds only
     * the latest search reply and is cleared when search mode ends.
     */
    List<OLDERSALES_POJO.OlderSales> olderSales, searchResults;
    // The list shown by the adapter whose row was last acted on; the row actions look their sale up in it.
    List<OLDERSALES_POJO.OlderSales> shownSales;
    DefinitionsModal definitions;
    List<PrintData> printData;
    PrinterDetail printerDetail;
    String printerName;
    List<POJO_SD_VOIDDETAILS> voidDetails;
    List<POJO_GC_EMP_CONFIG> empConfigs;
    List<POJO_GC_EMPLOYEE> employees;
    List<POJO_SD_PAYMENTTYPE> paymentTypes;
    List<PAYMENTEXCEPTIONS> paymentExceptions;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_WORKSTATIONS> workstations;
    TextView invoiceSearchView, tableSearchView, showMoreView,cancelSearchView;
    /**
     * startPage is the first page number. currentPage is the page last asked for, then overwritten
     * by the page the server reports. For example, from page 3 a "show more" asks for 4; if page 4
     * is empty it drops back to 3, so the next click asks for 4 again.
     */
    int startPage = 1, currentPage = 1;

    /**
     * Builds a fresh adapter on every call; isFiltered picks which RecyclerView gets it. The
     * listener captures filteredSales, and each row callback except onPrint stores that list in
     * shownSales first, so the later dialog callback reads its position from the same list the row
     * came from.
     */
    private void showSalesList(List<OLDERSALES_POJO.OlderSales> filteredSales, boolean isFiltered) {
        OlderSalesAdapter adapter = new OlderSalesAdapter(this, definitions.getEmpConfig(), signInService, filteredSales, new OlderSalesAdapter.OnOlderSalesActionListener() {
            @Override
            public void onUpdateCustomer(RecyclerView.ViewHolder viewHolder, int position) {
                shownSales = filteredSales;
                selectCustomer(position);
            }

            @Override
            public void onChangePayment(RecyclerView.ViewHolder viewHolder, int position) {
                shownSales = filteredSales;
                selectPaymentType(position);
            }

            @Override
            public void onTip(RecyclerView.ViewHolder viewHolder, int position) {
                shownSales = filteredSales;
                enterTip(position);
            }

            @Override
            public void onRefund(RecyclerView.ViewHolder viewHolder, int position) {
                shownSales = filteredSales;
                selectVoidReason(position);
            }

            @Override
            public void onPrint(RecyclerView.ViewHolder viewHolder, int position) {
                // Takes the sale straight from the captured list. The null invoice makes
                // fetchInvoicePrint use the sale's own invoice number, and false takes the menu
                // name from the sale's menu id.
                fetchInvoicePrint(filteredSales.get(position), null, false);
            }

            @Override
            public void onPreview(RecyclerView.ViewHolder viewHolder, int position) {
                shownSales = filteredSales;
                openTableOrder(position);
            }
        });
        // The adapter references are kept so that the update callbacks can refresh whichever list
        // is on screen.
        if (!isFiltered) {
            salesAdapter = adapter;
            salesRecyclerView.setAdapter(salesAdapter);
        } else {
            filterAdapter = adapter;
            filterRecyclerView.setAdapter(filterAdapter);
        }
    }

    /**
     * Copies each returned line into a new OrderItem and fills defaults for missing values:
     * quantity 1, tip 0, unit price 0, empty kitchen text, function 0. It then sorts the copies by
     * customer group and hands them to AppController.printOrderTickets. An empty list prints
     * nothing.
     */
    private void printItems(List<OrderItem> orderItems, int tableNumber, String invoiceNumber, String comment) {
        List<OrderItem> printOrder = new ArrayList<>();
        int lastCustomerNumber = 0;
        if (orderItems.size() != 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                // When the loop ends this holds the customer number of the last line in server
                // order, since it is read before the sort.
                lastCustomerNumber = orderItems.get(i).getCustomerNumber();
                OrderItem printItem = new OrderItem();
                printItem.setItemId(orderItems.get(i).getItemId());
                printItem.setUserIdValue(0);
                printItem.setQuantity(orderItems.get(i).getQuantity() == null ? 1 : orderItems.get(i).getQuantity());
                printItem.setTipAmount(orderItems.get(i).getTipAmount() == null ? 0 : orderItems.get(i).getTipAmount());
                printItem.setKitchenDescription(orderItems.get(i).getKitchenDescription() != null ? "" + orderItems.get(i).getKitchenDescription() : "");
                printItem.setUnitPrice(orderItems.get(i).getUnitPriceValue() == null ? 0 : orderItems.get(i).getUnitPriceValue());
                printItem.setSlFunction(orderItems.get(i).getSlFunction() != null ? orderItems.get(i).getSlFunction() : 0);
                // A group of 0 becomes 1, so ungrouped lines sort together with group 1.
                printItem.setSeparateCustomers(orderItems.get(i).getSeparateCustomers() == 0 ? 1 : orderItems.get(i).getSeparateCustomers());
                printItem.setCustomerId(orderItems.get(i).getCustomerId());
                printItem.setPrintout1(orderItems.get(i).getPrintout1());
                printItem.setPrintout2(orderItems.get(i).getPrintout2());
                printItem.setPrintout4(orderItems.get(i).getPrintout4());
                printItem.setPrintout5(orderItems.get(i).getPrintout5());
                printItem.setPrintout6(orderItems.get(i).getPrintout6());
                printOrder.add(printItem);
            }
            // Collections.sort is stable, so lines keep their server order within a group. For
            // example, groups [2,1,2,1] become [1,1,2,2].
            Collections.sort(printOrder, (lhs, rhs) -> Integer.valueOf(lhs.getSeparateCustomers()).compareTo(rhs.getSeparateCustomers()));
            // A non-zero customer number is passed negated and 0 is passed as 0. For example, 3 is
            // sent as -3.
            AppController.printOrderTickets(printOrder, definitions, tableNumber, invoiceNumber, lastCustomerNumber == 0 ? lastCustomerNumber : -lastCustomerNumber, comment);
        }
    }

    /**
     * Binds the views and passes each clickable one to setTouchable; onClick then tells them apart
     * by identity. Each RecyclerView gets its own vertical LinearLayoutManager. The method then
     * requests the first page and filters the payment types offered to the signed-in role.
     */
    private void initViews() {
        menuIcon = findViewById(R.id.menu_icon);
        invoiceSearchView = findViewById(R.id.searchView);
        tableSearchView = findViewById(R.id.tableSearchView);
        showMoreView = findViewById(R.id.showmore);
        cancelSearchView = findViewById(R.id.cancelSearch);
        setTouchable(menuIcon);
        setTouchable(invoiceSearchView);
        setTouchable(tableSearchView);
        setTouchable(showMoreView);
        setTouchable(cancelSearchView);

        salesRecyclerView = findViewById(R.id.oldersalesView);
        salesRecyclerView.setHasFixedSize(true);

        filterRecyclerView = findViewById(R.id.filterOlderSalesView);
        filterRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager salesLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        salesRecyclerView.setLayoutManager(salesLayoutManager);

        RecyclerView.LayoutManager filterLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        filterRecyclerView.setLayoutManager(filterLayoutManager);

        currentPage = startPage;
        // Only sends the request. The list is filled later, when onSuccess2 runs.
        loadOlderSales();

        // Remove the payment types that are excluded for the signed-in employee's role
        if (paymentExceptions.size() != 0) {
            // For each exception it finds the first payment type with the same payment id. It
            // removes that type only when the signed-in role matches the exception's role, and
            // stops scanning either way. Because of that break, the shift of indices after
            // remove(j) is never used again.
            for (int i = 0; i < paymentExceptions.size(); i++) {
                for (int j = 0; j < paymentTypes.size(); j++) {
                    if (paymentExceptions.get(i).getPaymentId().equals(paymentTypes.get(j).getPaymentId())) {
                        if (signInService.getConfig1() == paymentExceptions.get(i).getEmpRoleId()) {
                            paymentTypes.remove(j);
                        }
                        break;
                    }
                }
            }
            // Sorts ascending by getPayIdBranchId. This runs only when there is at least one
            // exception; otherwise the definitions' order is kept.
            Collections.sort(paymentTypes, (lhs, rhs) -> Double.compare(lhs.getPayIdBranchId(), rhs.getPayIdBranchId()));
        }
    }

    /**
     * Does nothing when there is no connection. A non-null newInvoice replaces the sale's invoice
     * number, and isVoided sends the menu as "VOID"; the void flow uses both after a refund. On
     * success the print lines are added to the saved print list together with the workstation
     * printer address. They are not printed from this method.
     */
    private void fetchInvoicePrint(OLDERSALES_POJO.OlderSales orderItem, String newInvoice,  boolean isVoided) {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
            String retrieveInvoiceNumber = newInvoice==null?"" + orderItem.getInvoiceNumber():newInvoice;
            params.put("invoicenumber", retrieveInvoiceNumber);
            params.put("menu", isVoided?"VOID":AppController.getInstance().getOrderTypeName(definitions.getMenus(), orderItem.getMenuId()));
            params.put("customerid", "" + orderItem.getCustId());
            // Invoice numbers above 2000000 also send summary 0. For example, 2000001 adds it and
            // 1999999 does not. A non-numeric invoice string makes Integer.parseInt throw here,
            // before any request is sent.
            if (Integer.parseInt(retrieveInvoiceNumber) > 2000000) {
                params.put("summary", 0);
            }

            new com.valridex.olivepos.customs.AsyncRestClient(this, AppConstants.jsonPrinterPath, params, "", new com.valridex.olivepos.customs.AsyncRestClient.AsyncResponseListener() {
                @Override
                public void onSuccess5(JSONObject response, Header[] headers) {
                    try {
                        Gson gson = new GsonBuilder().create();
                        if (response.getJSONObject("meta").getString("status").equals("OK")) {
                            InvoicePrint orderResponse = gson.fromJson(response.toString(), InvoicePrint.class);
                            printData = orderResponse.getResponse();
                            // Only lines of type "itemdescription", matched without regard to
                            // case, have the Unicode left-to-right and right-to-left marks
                            // (U+200E, U+200F) replaced with spaces.
                            for (int i = 0; i < printData.size(); i++) {
                                if (printData.get(i).getType().equalsIgnoreCase("itemdescription")) {
                                    printData.get(i).setText(printData.get(i).getText().replace("\u200E"," ").replace("\u200F", " "));
                                }
                            }
                            if (printData.size() != 0) {
                                List<PrintListPOJO> values = AppController.getInstance().loadPrintList();
                                String printerAddress = AppController.getInstance().getWorkstationField(1, definitions.getWorkstation());
                                // When the workstation has no printer address, the saved list is
                                // written back without this invoice, so its print data is dropped.
                                if (!printerAddress.isEmpty()) {
                                    values.add(new PrintListPOJO(printerAddress, printData));
                                }
                                AppController.getInstance().savePrintList(values);
                            } else {
                                Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.print_data_not_available), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String message = response.getJSONObject("response").getString("message");
                            // Only a message that contains "Invoice number not available" is shown
                            // as its own toast; any other non-OK reply gets the generic resource
                            // text.
                            String finalMessage = message.contains("Invoice number not available") ? "Invoice number not available." : getResources().getString(R.string.res_status_not_ok_error_msg);
                            Toast.makeText(PreviewOlderSales.this, finalMessage, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.response_not_matched_msg), Toast.LENGTH_SHORT).show();
                    }
                    AppController.hideProgress();
                }

                @Override
                public void onError(String error) {
                    // Shows a fixed text rather than the error string that was received.
                    AppController.showAlert(getString(R.string.omega_soft), "error occurred", PreviewOlderSales.this);
                }
            });
        }
    }

    /**
     * orderKey is a position in shownSales and voidReasonKey an index in voidDetails, so
     * shownSales must still be the list whose row opened the dialog.
     */
    private void onVoidReasonSelected(int orderKey, int voidReasonKey, boolean canPrint) {
        voidInvoice(shownSales.get(orderKey), voidDetails.get(voidReasonKey));
    }

    private void onTipEntered(int orderKey, Double tipValue) {
        updateTip(shownSales.get(orderKey), tipValue);
    }

    /**
     * A null pick sends nothing. Exceptions thrown while building the request are only logged.
     */
    private void assignCustomer(int orderKey, POJO_SD_CUSTOMERINFO customer) {
        if (customer != null) {
            try {
                updateCustomer(shownSales.get(orderKey), customer, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The card number and expiry fill their own fields; the check field is sent empty.
     */
    private void payByCard(int orderKey, int paymentKey, String cardNumber, String cardExpiry) {
        updatePayment(shownSales.get(orderKey), paymentTypes.get(paymentKey), "" + cardNumber, "" + cardExpiry, "");
    }

    private void payByCheck(int orderKey, int paymentKey, String checkNumber) {
        updatePayment(shownSales.get(orderKey), paymentTypes.get(paymentKey), "", "", "" + checkNumber);
    }

    /**
     * Used when a sale with no customer is paid on account. The customer is assigned first, and
     * updateCustomer sends the payment only if that assignment succeeds.
     */
    private void assignCustomerWithPayment(int orderKey, int paymentKey,  POJO_SD_CUSTOMERINFO customerInfo) {
        if (customerInfo != null) {
            try {
                updateCustomer(shownSales.get(orderKey), customerInfo, paymentTypes.get(paymentKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Branches on the payment type's credit code. 1 opens the card dialog and 7 the cheque dialog.
     * -1 needs a customer on the sale. Any other code sends the payment change at once.
     */
    private void onPaymentTypeSelected(int orderKey, int paymentKey) {
        if (paymentTypes.get(paymentKey).getCredit() == 1) {
            CreditCardDialog.getInstance().show(this, (cardNumber, cardExpiry) -> payByCard(orderKey, paymentKey, cardNumber, cardExpiry));
        } else if (paymentTypes.get(paymentKey).getCredit() == 7) {
            ChequeDialog.getInstance().show(this, checkNumber -> payByCheck(orderKey, paymentKey, checkNumber));
        } else if (paymentTypes.get(paymentKey).getCredit() == -1) {
            List<POJO_SD_CUSTOMERINFO> list = definitions.getCustomerInfo();
            // A customer id of 0 or below means the sale has no customer yet, so one is chosen
            // first and then assigned and charged in one chain.
            if (shownSales.get(orderKey).getCustId() <= 0) {
                CustomerSearchDialog searchDialog = CustomerSearchDialog.getInstance();
                searchDialog.show(this, signInService, definitions, list, 1, true, -1, result -> {
                    assignCustomerWithPayment(orderKey, paymentKey, result);
                });
                // Passes the sale's current id, which is 0 or below on this branch.
                searchDialog.showCurrentCustomer(shownSales.get(orderKey).getCustId());
            } else {
                POJO_SD_CUSTOMERINFO customerInfo = AppController.getInstance().findCustomerById(shownSales.get(orderKey).getCustId(), list);
                // A customer with a credit limit of exactly 0 is refused, and the method returns
                // before any request is made.
                if (customerInfo.getCreditLimit() == 0) {
                    AppController.showAlert(getResources().getString(R.string.appMessage),
                            getResources().getString(R.string.not_allowed_for_this_customer), this);
                    return;
                }
                updatePayment(shownSales.get(orderKey), paymentTypes.get(paymentKey), "", "", "");
            }
        } else {
            updatePayment(shownSales.get(orderKey), paymentTypes.get(paymentKey), "", "", "");
        }
    }

    /**
     * The index of the chosen reason comes back to onVoidReasonSelected together with the row's
     * position.
     */
    private void selectVoidReason(int orderIndex) {
        VoidReasonsDialog reasons = VoidReasonsDialog.getInstance();
        reasons.show(PreviewOlderSales.this, voidDetails, false,definitions,signInService, (result, canPrint) -> {
            onVoidReasonSelected(orderIndex, result, canPrint);
        });
    }

    /**
     * The entered amount goes to onTipEntered, which sends it through updateTip.
     */
    private void enterTip(int orderIndex) {
        AmountInputDialog.getInstance().show(this, getResources().getString(R.string.tip_amount_title),
                 getResources().getString(R.string.enter_tip_amount_hint), (result) -> onTipEntered(orderIndex, result));
    }

    /**
     * The customer list comes fresh from the definitions each time, not from the customers field.
     */
    private void selectCustomer(int orderIndex) {
        List<POJO_SD_CUSTOMERINFO> customers = definitions.getCustomerInfo();
        CustomerSearchDialog reasons = CustomerSearchDialog.getInstance();
        reasons.show(this, signInService, definitions, customers, 1, false, -1, result -> {
            assignCustomer(orderIndex, result);
        });
    }

    /**
     * paymentKey indexes paymentTypes after initViews has filtered and sorted it, so every later
     * lookup must read this same list.
     */
    private void selectPaymentType(int orderIndex) {
        PayTypeDialog payTypeDialog = PayTypeDialog.getInstance();
        payTypeDialog.show(this, paymentTypes, paymentKey -> {
            onPaymentTypeSelected(orderIndex, paymentKey);
        });
    }

    /**
     * Sends the invoice and the new customer id. On an OK reply it sets the sale's displayed name
     * to "name familyName" and its custId, then refreshes the list. When a payment type is given,
     * it chains updatePayment with empty card and check fields.
     */
    private void updateCustomer(OLDERSALES_POJO.OlderSales order, POJO_SD_CUSTOMERINFO customer, POJO_SD_PAYMENTTYPE paymentType) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + order.getInvoiceNumber());
        params.put("custid", "" + customer.getCustomerId());

        new AsyncRestClient(this, AppConstants.olderSalesUpdateCustomerPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    // These update endpoints carry the status inside "response", while the page
                    // and search replies carry it in "meta".
                    if (response.getJSONObject("response").getString("status").equals("OK")) {
                        order.setCustomerName(customer.getName() + " " + customer.getFamilyName());
                        order.setCustId(customer.getCustomerId());

                        // After this toast the refresh uses filterAdapter only when shownSales is
                        // the very same list object as searchResults; in every other case it uses
                        // salesAdapter.
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                        (shownSales == searchResults ? filterAdapter : salesAdapter).notifyDataSetChanged();
                        // The payment is sent only after the customer change succeeds. A failed or
                        // non-OK reply skips it.
                        if (paymentType != null) {
                            updatePayment(order, paymentType,  "", "", "");
                        }

                    } else {
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PreviewOlderSales.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the sale's amount paid as both amountpaid and amountreceived and leaves the remaining
     * fields empty. An OK reply changes only the payment type id and name on the in-memory sale.
     */
    private void updatePayment(OLDERSALES_POJO.OlderSales order, POJO_SD_PAYMENTTYPE payment, String creditCardNumber, String expiry, String checkNumber) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + order.getInvoiceNumber());
        params.put("paymentid", "" + payment.getPaymentId());
        params.put("creditcardnumber", "" + creditCardNumber);
        params.put("expiry", "" + expiry);
        params.put("checknumber", "" + checkNumber);
        params.put("amountpaid", "" + order.getAmountPaid());
        params.put("amountreceived", "" + order.getAmountPaid());
        params.put("owner", "");
        params.put("tip", "");
        params.put("misc1", "");
        params.put("misc2", "");
        params.put("misc3", "");
        params.put("rate", "");
        params.put("transactiontype", "");
        params.put("change", "");

        new AsyncRestClient(this, AppConstants.olderSalesPaymentTypePath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    if (response.getJSONObject("response").getString("status").equals("OK")) {
                        order.setPaymentTypeId(payment.getPaymentId());
                        order.setPaymentType(payment.getPaymentType());

                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                        (shownSales == searchResults ? filterAdapter : salesAdapter).notifyDataSetChanged();

                    } else {
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PreviewOlderSales.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * On an OK reply it reads the new invoice number and reloads page one. It then queues the new
     * invoice's print as "VOID", and prints kitchen tickets for the returned detail lines with the
     * void reason's description as the comment.
     */
    private void voidInvoice(OLDERSALES_POJO.OlderSales item, POJO_SD_VOIDDETAILS voidDetails) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + item.getInvoiceNumber());
        params.put("void_reason_id", "" + voidDetails.getVoidId());

        new AsyncRestClient(this, AppConstants.olderSalesRefundPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    if (response.getJSONObject("response").getString("status").equals("OK")) {
                        String invoice = response.getJSONObject("response").getString("newinvoice");
                        // The reload starts again from page one, so once the reply arrives,
                        // onSuccess2 replaces olderSales and any appended pages are gone.
                        currentPage = startPage;
                        loadOlderSales();
                        fetchInvoicePrint(item, invoice, true);
                        Gson gson = new GsonBuilder().create();
                        // If "details" is missing, the catch below shows the refund-retry toast,
                        // even though the reload and the print request have already been sent.
                        OrderItem[] items = gson.fromJson("" + response.getJSONObject("response").getJSONArray("details"), OrderItem[].class);
                        List<OrderItem> orderItems = Arrays.asList(items);
                        if (!orderItems.isEmpty()) {
                            printItems(orderItems, item.getTableNumber(), invoice, voidDetails.getVoidDescription());
                        }
                    } else {
                        // The two server messages are matched without regard to case; any other
                        // non-OK message gets the generic refund-retry text.
                        if (response.getJSONObject("response").getString("message").equalsIgnoreCase("This is a refund invoice")) {
                            Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.refund_fail_server_message), Toast.LENGTH_SHORT).show();
                        } else if (response.getJSONObject("response").getString("message").equalsIgnoreCase("This invoice is already canceled")) {
                            Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.refund_fail_server_message2), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.refund_fail_retry), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.refund_fail_retry), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PreviewOlderSales.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Swaps which list is visible. Leaving search mode also clears the results and reloads the
     * main list.
     */
    private void setSearchMode(boolean isSearching) {
        if (!isSearching){
            if (searchResults != null) {
                searchResults.clear();
            }
            // The main list holds its own copies of the sales, so it is reloaded from the first
            // page to show what was changed on a search result.
            currentPage = startPage;
            loadOlderSales();
        }
        salesRecyclerView.setVisibility(isSearching ? View.GONE : View.VISIBLE);
        filterRecyclerView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        // "Show more" is disabled while searching, so paging cannot change currentPage while the
        // search results are shown.
        showMoreView.setEnabled(!isSearching);
        cancelSearchView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends currentPage through ApiActivity.sendRequest. The reply reaches onSuccess2 or onError
     * because of the listener set in onCreate. With no connection it shows a dialog, and pressing
     * OK closes the activity.
     */
    public void loadOlderSales() {
        if (AppController.getInstance().isInternetAvailable(this)) {
            RequestParams params = new RequestParams();
            try {
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("page", "" + currentPage);
            } catch (Exception e) {
                Log.e("Exception>>", "" + e);
            }
            sendRequest(this, AppConstants.olderSalesGetPath, params, "");
        } else {
            OkDialog.getInstance().show(this, getString(R.string.noInternet), new OkDialog.OnOkListener() {
                @Override
                public void onOkClicked() {
                    finish();
                }
            });
        }
    }

    /**
     * Maps "response" into OLDERSALES_POJO and trusts the page number the server reports. Page one
     * replaces the list and any later page is appended to it. Both paths rebuild the main adapter.
     */
    @Override
    public void onSuccess2(JSONObject response, Header[] headers) {
        try {
            JSONObject jsonObject = response.getJSONObject("meta");
            if (jsonObject.getString("status").equals("OK")) {
                Gson gson = new GsonBuilder().create();
                OLDERSALES_POJO ordersales = gson.fromJson(response.getJSONObject("response").toString(), OLDERSALES_POJO.class);
                currentPage = ordersales.getCurrentPage();
                if (ordersales.getItems().size() == 0) {
                    // An empty page is not kept, so the next "show more" asks for the same page
                    // number again. For example, a reported page 5 with no items leaves
                    // currentPage at 4.
                    currentPage = currentPage - 1;
                } else {
                    if (currentPage == startPage) {
                        // The server's list object becomes olderSales itself, and later pages are
                        // appended to it.
                        olderSales = ordersales.getItems();
                        showSalesList(olderSales, false);
                    } else {
                        // The new items are copied into a fresh ArrayList before they are
                        // appended.
                        olderSales.addAll(new ArrayList<>(ordersales.getItems()));
                        showSalesList(olderSales, false);
                    }
                }
                AppController.hideProgress();
            } else {
                AppController.hideProgress();
                AppController.showAlert(getString(R.string.appMessage), "" + jsonObject.getString("message"), this);
            }
        } catch (JSONException e) {
            AppController.hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Receives only the failures of sendRequest, which here means loadOlderSales.
     */
    @Override
    public void onError(String message) {
        AppController.showAlert(getString(R.string.appError), "" + message, this);
    }

    /**
     * type is "invoicenumber" or "tablenumber", as sent from onClick. Unlike the page reply,
     * "response" here is a JSON array of sales. The results are shown even when empty, and then
     * search mode is switched on.
     */
    public void searchSales(String type, String st) {
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("type", type);
            params.put("searchstring", st);
        } catch (Exception e) {
        }
        new com.valridex.olivepos.customs.ConfigAsyncRestClient(this, definitions, AppConstants.olderSalesSearchPath, params, "", new com.valridex.olivepos.customs.ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess6(JSONObject response, Header[] headers) {
                try {
                    JSONObject jsonObject = response.getJSONObject("meta");
                    if (jsonObject.getString("status").equals("OK")) {
                        Gson gson = new GsonBuilder().create();
                        OLDERSALES_POJO.OlderSales[] ordersales = gson.fromJson(response.getJSONArray("response").toString(), OLDERSALES_POJO.OlderSales[].class);
                        // Wrapping the array in a new ArrayList makes the list resizable, so
                        // setSearchMode(false) can clear it.
                        searchResults = new ArrayList<>(Arrays.asList(ordersales));
                        showSalesList(searchResults, true);
                        if (searchResults.isEmpty()) {
                            Toast.makeText(PreviewOlderSales.this, "No Result Found", Toast.LENGTH_SHORT).show();
                        }
                        setSearchMode(true);
                        AppController.hideProgress();
                    } else {
                        AppController.hideProgress();
                        AppController.showAlert(getString(R.string.appMessage), "" + jsonObject.getString("message"), PreviewOlderSales.this);
                    }
                } catch (JSONException e) {
                    AppController.hideProgress();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred", PreviewOlderSales.this);
            }
        });
    }

    /**
     * Sends the tip as the Double's string form; for example, 2.5 is sent as "2.5". Only an OK
     * reply stores the value on the sale and refreshes the list.
     */
    public void updateTip(OLDERSALES_POJO.OlderSales item, Double value) {
        RequestParams params = new RequestParams();
        params.put("x-session", "" + signInService.getTerminal());
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("invoicenumber", "" + item.getInvoiceNumber());
        params.put("tip", "" + value);

        new AsyncRestClient(this, AppConstants.olderSalesAddTipPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onSuccess5(JSONObject response, Header[] headers) {
                try {
                    if (response.getJSONObject("response").getString("status").equals("OK")) {
                        item.setTip(value);
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
                        (shownSales == searchResults ? filterAdapter : salesAdapter).notifyDataSetChanged();
                    } else {
                        Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(PreviewOlderSales.this, getResources().getString(R.string.update_fail_retry), Toast.LENGTH_SHORT).show();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PreviewOlderSales.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each check compares the clicked view by identity, and the checks are independent. The menu
     * icon closes the activity without a transition animation.
     */
    @Override
    public void onClick(View v) {
        if (v == menuIcon) {
            finish();
            overridePendingTransition(0, 0);
        }
        if (v == showMoreView) {
            // Moves to the next page before the request; onSuccess2 moves back if that page turns
            // out to be empty.
            currentPage = currentPage + 1;
            loadOlderSales();
        }
        if (v == invoiceSearchView) {
            AmountConfirmDialog.getInstance().show(PreviewOlderSales.this, getResources().getString(R.string.search_by_invoice),
                    getResources().getString(R.string.enter_invoice_number), new AmountConfirmDialog.OnAmountConfirmed() {
                        @Override
                        public void onConfirm(String value) {
                            // An input that is blank after trimming leaves search mode and reloads
                            // page one instead of searching.
                            if (value.trim().isEmpty()) {
                                setSearchMode(false);
                            } else {
                                searchSales("invoicenumber", value);
                            }
                        }
                    });
        }
        if (v == tableSearchView) {
            AmountConfirmDialog.getInstance().show(PreviewOlderSales.this, getResources().getString(R.string.search_by_table),
                    getResources().getString(R.string.enter_table_number), new AmountConfirmDialog.OnAmountConfirmed() {
                        @Override
                        public void onConfirm(String value) {
                            if (value.trim().isEmpty()) {
                                setSearchMode(false);
                            } else {
                                searchSales("tablenumber", value);
                            }
                        }
                    });
        }
        if (v ==cancelSearchView) {
            setSearchMode(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initViews calls loadOlderSales, or the page reply has no listener to
        // reach.
        setResponseListener(this);
        currentPage = startPage;
        printData = new ArrayList<>();
        setContentView(R.layout.activity_preview_older_sales);
        signInService = com.valridex.olivepos.utils.AppSession.getInstance().getSignInService();
        definitions = com.valridex.olivepos.utils.AppSession.getInstance().getDefinitions();
        if (definitions == null) {
            definitions = AppController.getInstance().loadDefinition();
        }
        // Without definitions, from the session or the saved copy, the activity finishes, since
        // the void reasons, payment types, customers and employees all come from them.
        if (definitions != null) {
            workstations = definitions.getWorkstation();
            // printerName is empty when no printer address has been saved.
            printerDetail = AppController.getInstance().loadIpAddress();
            printerName = printerDetail == null ? "" : printerDetail.getAddress();
            voidDetails = definitions.getVoidReasons();
            paymentTypes = definitions.getPaymentType();
            paymentExceptions = definitions.getPaymentsException();
            customers = definitions.getCustomerInfo();
            empConfigs = definitions.getEmpConfig();
            employees = definitions.getEmployee();
        } else {
            finish();
            return;
        }
        // Runs last, because it filters paymentTypes and starts the page load, and both need the
        // fields set above.
        initViews();
    }

    /**
     * Fetches the line items of the invoice at this position in shownSales. A non-empty list opens
     * OrderDetailsDialog with the employees and the sale. An empty list shows the access-denied
     * alert, and a non-OK status shows the server's message.
     */
    public void openTableOrder(int position) {
        RequestParams params = new RequestParams();
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("invoicenumber", shownSales.get(position).getInvoiceNumber());
        } catch (Exception e) {
        }
        new com.valridex.olivepos.customs.ConfigAsyncRestClient(this, definitions, AppConstants.tablesItemsPath, params, "", new com.valridex.olivepos.customs.ConfigAsyncRestClient.ConfigResponseListener() {
            @Override
            public void onSuccess6(JSONObject response, Header[] headers) {
                try {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = response.getJSONObject("response");
                    if (jsonObject.getString("status").equals("OK")) {
                        TableItemsPOJO items = gson.fromJson("" + jsonObject, TableItemsPOJO.class);
                        List<OrderItem> orderList = items.getItems();
                        if (orderList.size() != 0) {
                            OrderDetailsDialog orderDetailsDialog = OrderDetailsDialog.getInstance();
                            // shownSales is read again when the reply arrives, so it must still be
                            // the list the row came from.
                            orderDetailsDialog.show(PreviewOlderSales.this, employees, shownSales.get(position), orderList, new OrderDetailsDialog.OrderDetailsListener() {
                            });
                        } else {
                            AppController.showAlert(PreviewOlderSales.this.getResources().getString(R.string.olive_text), PreviewOlderSales.this.getResources().getString(R.string.access_denied_table_item_unavailable), PreviewOlderSales.this);
                        }
                    } else {
                        AppController.showAlert(PreviewOlderSales.this.getResources().getString(R.string.olive_text), "" + jsonObject.getString("message"), PreviewOlderSales.this);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, and the progress indicator is still hidden
                    // below.
                    e.printStackTrace();
                }
                AppController.hideProgress();
            }

            @Override
            public void onError(String error) {
                // Shows a fixed text rather than the error string that was received.
                AppController.showAlert(PreviewOlderSales.this.getString(R.string.omega_soft), "error occurred", PreviewOlderSales.this);
            }
        });
    }
}
