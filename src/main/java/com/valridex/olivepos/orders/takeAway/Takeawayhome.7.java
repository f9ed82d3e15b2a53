package com.valridex.olivepos.orders.takeAway;

import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.invoices.print.view.InvoicePrintDialog;
import com.valridex.olivepos.orders.adapters.ItemGridAdapter;
import com.valridex.olivepos.orders.adapters.TakeAwayItemAdapter;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Del_LastOrdersPojo;
import com.valridex.olivepos.wrappers.HoldOrdersPojo;
import com.valridex.olivepos.wrappers.POJO_GC_EMP_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_PAYMENTTYPE;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.POJO_SD_TAX;
import com.valridex.olivepos.wrappers.POJO_SD_WORKSTATIONS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Takeawayhome extends ApiActivity implements ApiActivity.ResponseListener, OrderItemSwipeCallback.SwipeListener, ZXingScannerView.ResultHandler {
    static ItemGridAdapter itemsAdapter;
    String barcodeValue;
    String grandTotalText;

    SignInService signInService;
    TextView tvSubtotal;
    TextView dueText;
    TextView discountText;
    TextView taxText;
    TextView tvTotal;
    TextView amountText;
    ActiveUserDATA activeUser;
    TextView modeLabel;

    TextView actionCustomerText;
    DefinitionsModal definitions;
    List<OrderPayload> itemGroups;
    List<POJO_GC_EMP_CONFIG> employeeConfigs;
    boolean isLoading;
    List<POJO_SD_CUSTOMERINFO> customers;
    List<POJO_SD_TAX> taxes;

    List<POJO_SD_WORKSTATIONS> workstations;

    boolean editMode;
    List<OrderItem> pendingItems;
    List<OrderItem> discountedItems;
    int editPosition;
    boolean canRemoveItems;
    int floorId;
    boolean autoPrint;
    int orderMode;
    boolean isCustomerSet;
    String customerName;

    static TakeAwayItemAdapter orderAdapter;
    static List<OrderItem> orderItems = new ArrayList<>();

    String invoiceNumber;
    String note;
    String address;
    int voidId;
    String remark;
    boolean fromData;

    Double amountPaid;
    Double tax1Amount;
    Double tax2Amount;
    Double tax3Amount;
    Double tax4Amount;
    Double tax5Amount;
    Double grandTotal;

    List<HoldOrdersPojo> heldOrders;

    OrderItemDetails orderTotals;
    List<Double> amountList;

    /**
     * Asks the server for recent take-away orders and reprints the last one. A table number of -1
     * is sent as customer id 0.
     */
    private void fetchLastOrder() {
        RequestParams params = new RequestParams();
        params.put("omega_customerid", "" + signInService.getAddress());
        params.put("source", "TAKEAWAY");
        params.put("customerid", orderTotals.getTableNumber() != -1 ? orderTotals.getTableNumber() : 0);
        params.put("workstationid", "-1");

        new AsyncRestClient(this, AppConstants.lastOrdersPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String msg) {
                AppController.showAlert(getString(R.string.omega_soft), "error occurred" , Takeawayhome.this);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Header[] headers) {
                AppController.hideProgress();

                try {
                    JSONObject jsonMeta = jsonObject.getJSONObject("meta");
                    String status = jsonMeta.getString("status");

                    if (!status.equals("OK")) {
                        Toast.makeText(Takeawayhome.this, getResources().getString(R.string.res_status_not_ok_error_msg), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        JSONObject response = jsonObject.getJSONObject("response");
                        JSONArray messageArray = response.getJSONArray("message");
                        Del_LastOrdersPojo[] lastOrdersResponse = new GsonBuilder().create().fromJson(messageArray.toString(), Del_LastOrdersPojo[].class);
                        // Arrays.asList gives a fixed-size list backed by the array, so reversing
                        // it in place is allowed.
                        List<Del_LastOrdersPojo> lastDelOrders = Arrays.asList(lastOrdersResponse);
                        Collections.reverse(lastDelOrders);

                        if (!lastDelOrders.isEmpty()) {
                            List<String> invoices = new ArrayList<>();

                            for (Del_LastOrdersPojo orders : lastDelOrders) {
                                invoices.add(String.valueOf(orders.getInvoiceNumber()));
                            }

                            // After the reversal, the last entry is the first order in the
                            // server's "message" array. The full invoice list is passed along with
                            // it.
                            String lastInvoice = "" + invoices.get(invoices.size() - 1);
                            // Set before printInvoice is called.
                            autoPrint = true;
                            printInvoice(lastInvoice, 1, invoices, false);
                        } else {
                            Toast.makeText(Takeawayhome.this, getResources().getString(R.string.no_order_found_msg), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        AppController.showAlert(getString(R.string.appError), getResources().getString(R.string.data_parsing_error_msg) + ex.toString(), Takeawayhome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Static, so it only works after itemsAdapter has been assigned. Before that it throws
     * NullPointerException.
     */
    public static void refreshAdapter(){
        itemsAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one payload per group whose id matches misc1, misc2 or misc3. Matches are checked in
     * that order and the first one wins. Groups with no match get no table id and are not added.
     * itemGroups is never cleared here.
     */
    private void buildGroupItems(POJO_SD_SALESITEMS items, int misc1, int misc2, int misc3) {
        List<POJO_SD_GROUPS> groups = definitions.getGroups();

        for(int i = 0; i < groups.size(); i++) {
            OrderPayload item = new OrderPayload();
            int groupID = groups.get(i).getGridBranchId();

            if(groupID == misc1) {
                item.setTableId(items.getMisc1());
                item.setGuestCount(items.getMod1Mandatory());
            } else if(groupID == misc2) {
                item.setTableId(items.getMisc2());
                item.setGuestCount(items.getMod2Mandatory());
            } else if(groupID == misc3) {
                item.setTableId(items.getMisc3());
                item.setGuestCount(items.getMod3Mandatory());
            }

            if(item.getTableId() != null) {
                // The payload total holds the group's id as a double, or 0.0 when that id is null.
                item.setTotal(groups.get(i).getGridBranchId() != null ? groups.get(i).getGridBranchId().doubleValue() : 0.0);
                itemGroups.add(item);
            }
        }
    }

    /**
     * Returns the first payment type whose id is 1, or null when none has that id.
     */
    private POJO_SD_PAYMENTTYPE findDefaultPaymentType() {
        for (POJO_SD_PAYMENTTYPE payment: definitions.getPaymentType()) {
            if (payment.getPayIdBranchId().doubleValue() == 1.0) {
                return payment;
            }
        } return null;
    }

    /**
     * Voids with the current note, voidId and invoice, then prints under the invoice number the
     * server returns.
     */
    private void requestInvoiceNumber(String invoice, final List<String> invoices) {
        RequestParams params = new RequestParams();
        // Any exception while building the params is only logged, and the request is still sent.
        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("tablenumber", "" + note);
            params.put("voidid", "" + voidId);
            params.put("invoicenumber", "" + invoice);
            params.put("workstationid", ""+AppController.getInstance().loadActiveUser().getWorkstationNumber());
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }

        new AsyncRestClient(this, AppConstants.tablesVoidPath, params, "", new AsyncRestClient.AsyncResponseListener() {
            @Override
            public void onError(String msg) {
                AppController.showAlert(getString(R.string.appError), "" + msg, Takeawayhome.this);
            }

            @Override
            public void onSuccess(JSONObject object, Header[] headers) {
                AppController.hideProgress();

                try {
                    JSONObject response = object.getJSONObject("response");
                    // Status is read from "response" here, not from "meta" as in fetchLastOrder.
                    String status = response.getString("status");

                    // On OK the message is the invoice number. It is stored before kitchen groups
                    // are built and the invoice is printed.
                    if (status.equals("OK")) {
                        String message = "" + response.getString("message");
                        invoiceNumber = message;

                        // Build kitchen groups
                        buildKitchenGroups();

                        // Print Data
                        printInvoice(message, 0, invoices, true);

                        // Edit mode ends only after the print has been started.
                        if (editMode) {
                            editMode = false;
                        }
                    } else {
                        String message = response.getString("message");
                        AppController.showAlert(Takeawayhome.this.getString(R.string.appMessage), "" + message, Takeawayhome.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showComplaintDialog() {
        String strBoxTitle = getResources().getString(R.string.complaint_box_text);
        String remarkHintMessage = getResources().getString(R.string.write_here);

        RemarkDialog.getInstance().show(this, strBoxTitle, remarkHintMessage, new RemarkDialog.OnRemarkListener() {
            @Override
            public void onSubmit(String remark, Dialog dialog) {
                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("complaintext", "" + remark);
                params.put("customerid", "" +  orderTotals.getTableNumber());
                params.put("customername", "" +  actionCustomerText.getText().toString());

                new AsyncRestClient(Takeawayhome.this, AppConstants.complaintPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onError(String result) {
                        Toast.makeText(Takeawayhome.this, "" + result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(JSONObject result, Header[] headers) {
                        AppController.hideProgress();
                        // The dialog is dismissed only on success. On error it stays open with a
                        // toast.
                        dialog.dismiss();

                        try {
                            // Re-parses the result only as a check. A JSONException shows the raw
                            // result instead of the success message.
                            new JSONObject("" + result);
                            Toast.makeText(Takeawayhome.this, getResources().getString(R.string.submit_success_sg), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(Takeawayhome.this, "" + result, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling only refreshes the order view and sends nothing.
                refreshOrderView();
            }
        });
    }

    /**
     * printNumber is 1-based: 1 maps to the first log printer. Out-of-range numbers, a blank
     * description or an id of -1 all give null.
     */
    private String getPrinterName(int printNumber) {
        String printerName = null;
        List<POJO_SD_LOGPRINTER> logPrinter = definitions.getLogPrinter();

        if (printNumber > 0 && (printNumber-1) < logPrinter.size()) {
            POJO_SD_LOGPRINTER logPrinters1 = logPrinter.get(printNumber-1);
            String printName = logPrinters1.getLogDescription();
            printerName = (printName == null || printName.trim().isEmpty() || logPrinters1.getId() == -1) ?
                    null : printName;
        }
        return printerName;
    }

    private void showInvoicePrintDialog(List<PrintData> printData, List<String> invoices, int printCopy, int mode) {
        InvoicePrintDialog.getInstance().show(
                this, floorId, mode, definitions, signInService, printData, invoices, printCopy, orderTotals,
                new InvoicePrintDialog.DismissListener() {
                    @Override
                    public void onClose() {

                    }
                });
    }

    private List<PrintData> buildReceiptData(List<OrderItem> orderItems) {
        // Sorts the caller's list in place by separate-customer number. Passing the shared
        // orderItems reorders it for everyone.
        Collections.sort(orderItems, (item, item1) -> {return Integer.valueOf(item.getSeparateCustomers()).compareTo(item1.getSeparateCustomers());});

        // Build PrintData
        List<PrintData> printData = new ArrayList<>();

        PrintData counter = new PrintData();
        int typeOfService = 2;
        int customerId = 0;
        String menuName = ""+AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, floorId, typeOfService, customerId));
        counter.setText(""+menuName);
        counter.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(counter);

        PrintData header = new PrintData();
        String POSNo = "";

        // POSNo stays empty when no workstation matches, so the header reads "name W-".
        for (int i=0; i < workstations.size(); i++) {
            if (workstations.get(i).getWorkstationId() == activeUser.getWorkstationNumber()) {
                POSNo = String.valueOf(workstations.get(i).getWorkstationId());
                break;
            }
        }

        String staffName = signInService.getName();
        header.setText("\n"+staffName+" W-"+POSNo); //Waiter Name POS No
        header.setStyle("text-align: center");
        printData.add(header);

        PrintData timeTitle = new PrintData();
        timeTitle.setText(""+AppController.getInstance().getCurrentDateTime());
        timeTitle.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(timeTitle);

        int totalItems = orderItems.size();
        String items = "#Itm: "+totalItems;
        PrintData itemNumbers = new PrintData();
        itemNumbers.setText(items);
        itemNumbers.setStyle("text-align: center");
        printData.add(itemNumbers);

        PrintData invoice = new PrintData();
        // Online, the server invoice number is used. Offline, the local counter in remark is used
        // plus the workstation number.
        String invoiceNo = AppController.getInstance().isInternetAvailable(this) ? "Inv#: "+invoiceNumber : "Inv#: "+remark+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
        invoice.setText(invoiceNo); //Invoice No
        invoice.setStyle("text-align: center");
        printData.add(invoice);

        PrintData orderDetail = new PrintData();
        orderDetail.setText("\nORDER #"+note); //Order Title
        orderDetail.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(orderDetail);

        PrintData time = new PrintData();
        time.setText(AppController.getInstance().getCurrentTime());
        time.setStyle("text-align: center;font-size: 23px;font-weight: bold");
        printData.add(time);


        if (orderTotals.getReference() != null && !orderTotals.getReference().isEmpty()) {
            PrintData reference = new PrintData();
            reference.setText("\\\\\u200E "+orderTotals.getReference());
            reference.setStyle("text-align: left");
            printData.add(reference);
        }

        PrintData dash = new PrintData();
        dash.setText("______________________________________________________");
        dash.setStyle("text-align: center");
        printData.add(dash);

        String customerTitle = "";
        // Table numbers 0 and -1 mean no customer. The name line and its separator are added only
        // when a customer id matches.
        if (orderTotals != null && orderTotals.getTableNumber() != 0 && orderTotals.getTableNumber() != -1) {
            for (int i=0; i < customers.size(); i++) {
                if (customers.get(i).getCustomerId() == orderTotals.getTableNumber()) {
                    customerTitle =customers.get(i).getName() + " " + customers.get(i).getFamilyName();
                    break;
                }
            }
        }

        if (!customerTitle.isEmpty()) {
            PrintData customerInfo = new PrintData();
            customerInfo.setText("" + customerTitle);
            customerInfo.setStyle("text-align: center");
            printData.add(customerInfo);

            PrintData dash1 = new PrintData();
            dash1.setText("______________________________________________________");
            dash1.setStyle("text-align: center");
            printData.add(dash1);
        }

        // Set print copy status
        if (editMode) {
            // In edit mode every item's send status is reset to 0, which changes the items
            // themselves.
            for(OrderItem orderItem : orderItems) {
                orderItem.setSendStatus(0);
            }
        }

        for (int i = 0; i < orderItems.size(); i++) {
            PrintData quantity = new PrintData();
            String remark = orderItems.get(i).getItemRemark();
            String itemRemark = remark.isEmpty() ? "" : ">> "+remark;
            // Quantity is multiplied by the tip amount, or by 1 when that is 0.0, then split at
            // the decimal point. For 2 × 1.0 this gives "2.0", so parts are "2" and "0".
            String[] parts = (""+(orderItems.get(i).getQuantity().doubleValue() * (orderItems.get(i).getTipAmount().equals(0.0) ? 1 : orderItems.get(i).getTipAmount().doubleValue()))).split("\\.");
            // Only the first two fraction digits are checked. "2.0" or "2.004" print as "2". A
            // fraction like 1.5 prints getQuantity() instead of the product.
            String valueQuantity = Integer.parseInt(parts[1].length() > 2 ? parts[1].substring(0,2) : parts[1]) > 0 ? "" + orderItems.get(i).getQuantity() : "" +parts[0];
            // Items with a non-zero copy count get a leading minus sign.
            String itemNumber = orderItems.get(i).getCopyCountValue() == 0 ? valueQuantity : "-"+valueQuantity;

            // Left-pad the quantity to three characters
            String padding = "";
            // Left-pads to three characters: "2" becomes "  2". Longer values are not cut.
            if (itemNumber.length() < 3) {
                for (int j = 0; j < (3 - itemNumber.length()); j++) {
                    padding = padding + " ";
                }
            }
            itemNumber = padding + itemNumber;

            String item = orderItems.get(i).getKitchenDescription();
            PrintData modifier = new PrintData();

            // Combo items (comboId 1) and slFunction 3.0 lines are printed as "qty >> description"
            // without padding.
            if (!(orderItems.get(i).getComboId().intValue() == 1 || orderItems.get(i).getSlFunction().doubleValue() == 3.0)) {
                // The description is wrapped in right-to-left and left-to-right marks. "***" is a
                // placeholder for the padding.
                String itemMain = itemNumber + " \u200F"+item+"\u200E***";

                String spaces = "";
                // The "***" counts toward the 43, so the finished line is 40 characters. For "
                // 2", " ", RLM, "Tea", LRM and "***", the length is 12. That gives 31 spaces and a
                // final length of 9 + 31 = 40. At 43 or more, the marker is simply removed.
                if (itemMain.length() < 43) {
                    for (int j = 0; j < (43 - itemMain.length()); j++) {
                        spaces = spaces + " ";
                    }
                }
                item = itemMain.replace("***", ""+spaces);
            } else {
                item = itemNumber + " >> "+item;
            }

            quantity.setText(item);
            quantity.setStyle("font-size: 21px");
            printData.add(quantity);

            if (!itemRemark.isEmpty())  {
                modifier.setText(itemRemark);
                modifier.setStyle("text-align: left,font-size: 14px");
                modifier.setType("remark");
                printData.add(modifier);

            }
        }

        if (editMode) {
            addEditedItems(printData, orderItems);
        }

        return printData;
    }

    public void saveOrder(Double totalCost) {
        // Amounts are divided by the multiplier and the unit factor before formatting.
        barcodeValue = AppController.formatAmount(totalCost / orderTotals.getMultiplier()+"", orderTotals.getSequence(), 0);
        grandTotalText = AppController.formatAmount((totalCost / orderTotals.getUnitFactor()+""), orderTotals.getGroupId(), 0);

        // Generate Code
        String code = "" + (int) (Math.random() * 10001.0 + 50000.0);

        // A new take-away number is made only when note is empty. A stored counter of 60000 or
        // less is incremented: "50012" gives note "50013 - <workstation>". With no stored counter,
        // the number starts at 50000. Above 60000, note stays empty and customerName keeps its
        // previous value.
        if (note.isEmpty()) {
            if (AppController.getPreference(AppConstants.takeWayInvoiceNumberKey).length() > 0) {
                if (Long.parseLong(AppController.getPreference(AppConstants.takeWayInvoiceNumberKey)) <= 60000) {
                    long invoiceCounter = Long.parseLong(AppController.getPreference(AppConstants.takeWayInvoiceNumberKey)) + 1;
                    note = invoiceCounter+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
                    customerName = ""+invoiceCounter;
                }
            } else {
                long invoiceCounter = 50000;
                note = invoiceCounter+" - "+AppController.getInstance().loadActiveUser().getWorkstationNumber();
                customerName = ""+invoiceCounter;
            }
        }
        //Save Invoice Code
        remark = AppController.getPreference(AppConstants.invoiceNumberKey);
        // The local invoice code is incremented from what extractCode returns: "41" becomes "42".
        // An empty result restarts at "1".
        remark = AppController.extractCode(remark);

        if (remark.length() > 0) {
            remark = ""+(Long.parseLong(remark)+1);
        } else {
            remark = "1";
        }

        //Take Away Number
        AppController.putPreference(AppConstants.takeWayInvoiceNumberKey, customerName);
        AppController.putPreference(AppConstants.invoiceNumberKey, remark);

        // Load temp sales
        List<OrderHeader> tempSales = AppController.getInstance().loadTempSales();

        // Create new OrderRequest
        OrderHeader order = new OrderHeader();
        order.setCustomerCode(signInService.getTerminal());
        order.setCustomerName(signInService.getAddress());
        order.setTableNumber(signInService.getEmployeeId());
        order.setClosedTime(AppController.currentTimeMillis());

        String menuName = AppController.getInstance().getOrderTypeName(definitions.getMenus(), AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0));
        order.setOrderType(""+menuName.replace(" ", "")); //getting order type name
        order.setEmployeeId(AppController.resolveWorkstationCounter(definitions, signInService, floorId, 2, 0));
        order.setGuestCount(AppController.getInstance().loadActiveUser().getWorkstationNumber());
        order.setSequenceNumber(-1);
        order.setLineCount(-11);
        order.setTax(totalCost);
        // amountPaid and grandTotal must be non-null here, or unboxing throws.
        order.setSubtotal(orderTotals.getSurcharge() + amountPaid + grandTotal);
        order.setDeliveryFee(totalCost);
        order.setQueueNumber(1);
        order.setCustomerAddress("CASH");
        order.setOpenedTime(0L);
        order.setStatus(orderTotals.getCourseId());
        // A table number of -1 is stored as 0, the same way fetchLastOrder sends it.
        order.setPaymentStatus(orderTotals.getTableNumber() == -1 ? 0 : orderTotals.getTableNumber());
        order.setDeliveryNote(orderTotals.getTitle());
        order.setSourceCode(orderTotals.getReference());
        order.setDiscount(0.0);
        order.setCashAmount(tax1Amount);
        order.setCardAmount(tax2Amount);
        order.setVoucherAmount(tax3Amount);
        order.setRounding(tax4Amount);
        order.setTipAmount(tax5Amount);
        order.setChangeDue(orderTotals.getWeight());

        List<OrderItem> items = new ArrayList<>();
        // The order gets its own list, so later changes to orderItems don't alter what was saved.
        // The OrderItem objects themselves are still shared.
        items.addAll(orderItems);
        order.setItems(items);
        order.setPayments(new ArrayList<>());
        order.setRefunds(new ArrayList<>());

        order.setNote(""+buildOrderJson(totalCost, -1));
        order.setPrintData(buildReceiptPrintData());
        order.setCovers(voidId);


        // A missing or empty stored list is replaced before appending. The whole list is then
        // saved back.
        if (tempSales == null || tempSales.size() == 0) {
            tempSales = new ArrayList<>();
        }
        tempSales.add(order);
        AppController.getInstance().saveTempSales(tempSales);
        // Print Data if print/no print enabled
        if (AppController.getInstance().loadPrintNoPrint().getStatus() == -1) { // On
            Toast.makeText(this, "Print/No Print Enabled", Toast.LENGTH_SHORT).show();
            printNoSaleRecord();
        } else { // Off
            addPrintLists(order.getPrintData());
        }

        buildKitchenGroups();
        orderAdapter.setSelectedPosition(-1);
        refreshOrderView();

        // Reset Edit Values
        orderTotals.setReference("");
        orderTotals.setTitle("");
        orderTotals.setSurcharge(0.0);
        orderTotals.setCourseId(0);

        clearOrder();
        canRemoveItems = true;
        orderMode = AppController.resolveWorkstationCounter(definitions, signInService, floorId, 1, 0);
        modeLabel.setText("Mode: " + orderMode);

        // In edit mode the screen closes. Otherwise the item grid is rebuilt for the next order.
        if (editMode) {
            editMode = false;
            finish();
        } else {
            setupItemsAdapter();
        }
        // Clearing note lets the next save generate a new take-away number.
        note = "";
        Toast.makeText(this, ""+getResources().getString(R.string.savedOffline), Toast.LENGTH_SHORT).show();
    }
}
