package com.valridex.olivepos.orders.tables;

import android.app.Dialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.valridex.olivepos.R;
import com.valridex.olivepos.customs.ApiActivity;
import com.valridex.olivepos.customs.AsyncRestClient;
import com.valridex.olivepos.orders.dialogs.RemarkDialog;
import com.valridex.olivepos.orders.items.OrderHeader;
import com.valridex.olivepos.orders.items.OrderItem;
import com.valridex.olivepos.orders.items.OrderItemDetails;
import com.valridex.olivepos.orders.items.OrderPayload;
import com.valridex.olivepos.orders.items.OrderSummary;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.utils.AppSession;
import com.valridex.olivepos.utils.OrderItemSwipeCallback;
import com.valridex.olivepos.wrappers.ActiveUserDATA;
import com.valridex.olivepos.wrappers.DefinitionsModal;
import com.valridex.olivepos.wrappers.Discount;
import com.valridex.olivepos.wrappers.POJO_GC_CONFIG;
import com.valridex.olivepos.wrappers.POJO_SD_GROUPS;
import com.valridex.olivepos.wrappers.POJO_SD_LOGPRINTER;
import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;
import com.valridex.olivepos.wrappers.SignInService;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a table or delivery order. It builds the order payload sent to the server, keeps an
 * offline copy of the order on the device and takes customer complaints. It also receives barcode
 * scan results and item swipes.
 */
public class Tablehome extends ApiActivity
        implements ApiActivity.ResponseListener,
        OrderItemSwipeCallback.SwipeListener,
        ZXingScannerView.ResultHandler {


    List<POJO_GC_CONFIG> configs;
    ActiveUserDATA activeUser8;
    int itemCount, courseCount;

    List<OrderPayload> counterItems;
    List<PaymentDetails> cashPayments;
    List<PaymentDetails> cardPayments;
    Double amount, discountTotal, tax3Amount, grandTotal, discountAmount, discountAmount2;
    String orderId, invoiceNumber, invoiceNumber2, meritsApplied, meritsCustomerId, meritsTotalPoints, tableNumber;
    Double advanceAmount;
    List<Discount> discounts2;
    OrderItemDetails orderTotals;
    String offlineInvoiceNumber;

    int paymentMode;

      TextView tableText, dueText, customerNameText;
      ImageView deleteButton;

    List<String> notes;
    boolean allowSplit, isDelivery, isDirtyFlag;
    int courseNumber;

    /**
     * Static, so these lines outlive any single Tablehome instance. saveOrder and buildOrderJson
     * both read this shared list.
     */
    static List<OrderItem> orderItems = new ArrayList<>();
    SignInService signInService;
    List<OrderSummary> modifierList;
    int courseIndex;
    int orderType;
    DefinitionsModal definitions;
    static boolean hasCashDrawer, allowRefund;
    private ZXingScannerView scannerView;
    private void resetTable() {
        setLoading(1);
        resetItemStates();
    }

    /**
     * Asks for complaint text and posts it to complaintPath along with the session, terminal and
     * table customer. Cancelling only refreshes the list.
     */
    private void showComplaintDialog() {

        String editHint = getResources().getString(R.string.write_here);
        String title = getResources().getString(R.string.complaint_box_text);
        RemarkDialog.getInstance().show36(this, title, editHint, new RemarkDialog.OnRemarkListener() {
            @Override
            public void onSubmit(String remarks, Dialog dialog) {

                // Each value is built with "" + value, so a null field is sent as the text "null",
                // not left out.
                RequestParams params = new RequestParams();
                params.put("x-session", "" + signInService.getTerminal());
                params.put("omega_customerid", "" + signInService.getAddress());
                params.put("complaintext", "" + remarks);
                params.put("customerid", "" + orderTotals.getTableNumber());
                params.put("customername", "" + customerNameText.getText().toString());
                new AsyncRestClient(Tablehome.this, AppConstants.complaintPath, params, "", new AsyncRestClient.AsyncResponseListener() {
                    @Override
                    public void onSuccess5(JSONObject response, Header[] headers) {
                        AppController.hideProgress();
                        dialog.dismiss();
                        try {
                            // The response is parsed again only to choose the message. If it
                            // parses, the fixed success text is shown; otherwise the raw response
                            // is shown.
                            new JSONObject(response.toString());
                            Toast.makeText(Tablehome.this, getResources().getString(R.string.submit_success_sg), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(Tablehome.this, "" + response, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // The dialog is left open here.
                        Toast.makeText(Tablehome.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onCancel() {
                refreshList();
            }
        });
    }

    /**
     * Adds one payload for each definition group whose id matches one of the three ids. If two ids
     * are equal, the first matching branch wins. The payload total is set to the group id.
     */
    private void addGroupedItems(POJO_SD_SALESITEMS salesItem, int caTableId, int caFan1Id, int caFan2Id) {
        List<POJO_SD_GROUPS> groups = definitions.getGroups();

        for (int j = 0; j < groups.size(); j++) {
            OrderPayload order = new OrderPayload();

            int groupId = groups.get(j).getId();

            if (groupId == caTableId) {
                order.setTableId(salesItem.getCaTable());
                order.setGuestCount(salesItem.getCaTableCount());

            } else if (groupId == caFan1Id) {
                order.setTableId(salesItem.getCaFan1());
                order.setGuestCount(salesItem.getCaFan1Count());

            } else if (groupId == caFan2Id) {
                order.setTableId(salesItem.getCaFan2());
                order.setGuestCount(salesItem.getCaFan2Count());

            }

            // Groups that match none of the ids leave the table id unset and are skipped.
            if (order.getTableId() != null) {
                order.setTotal(groups.get(j).getId() != null ? groups.get(j).getId().doubleValue() : 0.0);
                counterItems.add(order);
            }

        }

    }

    /**
     * printOut is 1-based, so printOut 1 reads printers[0]. Zero, a negative value or a value past
     * the list gives null. So does a printer with a blank name or id -1.
     */
    private String getPrinterName(int printOut) {

        List<POJO_SD_LOGPRINTER> printers = definitions.getLogPrinter();
        if (printOut > 0 && (printOut - 1) < printers.size()) {
            POJO_SD_LOGPRINTER printer = printers.get(printOut - 1);
            String name = printer.getName();
            if (name != null && !name.trim().isEmpty() && printer.getId() != -1) {
                return name;
            }
        }
        return null;
    }
    /**
     * Assigns table and invoice numbers, then writes this order into the stored offline list. An
     * existing entry is replaced, or the order is appended.
     */
    public void saveOrder() {
        int minimum = 60000, maximum = 70000;
        if (courseIndex == 2) {
            minimum = 50000;
            maximum = 60000;
        }

        // Picks a whole number in [minimum, maximum] inclusive. For example, 60000..70000, or
        // 50000..60000 when courseIndex is 2.
        int random = (int) (Math.random() * (maximum - minimum + 1) + minimum);
        String tempTableNumber = "" + random;

        // The stored delivery number must be numeric. A stored 60005 gives 60006 and the table
        // "60006 - <workstation>". With nothing stored, numbering starts at 60000. Above 70000 no
        // number is assigned.
        if (tableNumber == null || tableNumber.trim().isEmpty()) {
            if (AppController.getPreference(AppConstants.deliveryInvoiceNumberKey).length() > 0) {
                if (Long.parseLong(AppController.getPreference(AppConstants.deliveryInvoiceNumberKey)) <= 70000) {
                    long id = Long.parseLong(AppController.getPreference(AppConstants.deliveryInvoiceNumberKey)) + 1;
                    tableNumber = id + " - " + activeUser8.getWorkstationNumber();
                    orderId = String.valueOf(id);
                }
            } else {
                long id = 60000;
                tableNumber = id + " - " + activeUser8.getWorkstationNumber();
                orderId = String.valueOf(id);
            }
        }


        // invoiceNumber2 must be non-null. When it is blank, the stored invoice counter is
        // advanced: "41" becomes "42", and nothing stored gives "1".
        if (invoiceNumber2.trim().isEmpty()) {
            offlineInvoiceNumber = AppController.cleanValue(AppController.getPreference(AppConstants.invoiceNumberKey));

            if (offlineInvoiceNumber.length() <= 0) {
                offlineInvoiceNumber = "1";
            } else {
                long invno = Long.parseLong(offlineInvoiceNumber);
                invno += 1;
                offlineInvoiceNumber = String.valueOf(invno);
            }
        } else {
            offlineInvoiceNumber = invoiceNumber2;
        }



       // Both counters are stored before the order is written, so the next call continues from
       // these values whatever the save below returns.
       AppController.savePreference(AppConstants.deliveryInvoiceNumberKey, (courseIndex == 2 && orderId.trim().isEmpty() ? tableNumber : orderId));
        AppController.savePreference(AppConstants.invoiceNumberKey, offlineInvoiceNumber);


        List<OrderHeader> offlineList = AppController.getInstance().getOfflineOrders();
        OrderHeader order = new OrderHeader();
        // Must run after offlineInvoiceNumber is set. With -1, buildOrderJson uses it as
        // invoice_nbr when invoiceNumber2 is blank, and it also updates invoiceNumber, which is
        // read below. The table_nbr inside this note is what delivery orders are matched on later.
        order.setNote("" + buildOrderJson(-1));
        order.setCustomerCode(signInService.getTerminal());
        order.setCustomerName(signInService.getAddress());
        order.setTableNumber(signInService.getEmployeeId());
        order.setOrderType("" + AppController.getInstance().getMenuName(definitions.getMenus(), AppController.getDefinitionId(definitions, signInService, orderType, 2, 0)));
        order.setGuestCount(activeUser8.getWorkstationNumber());
        order.setHoldStatus(0);
        order.setClosedTime(AppController.getCurrentTime());
        // Every order written here carries AppConstants.retryCount as its line count. The
        // non-delivery match below relies on this.
        order.setLineCount(AppConstants.retryCount);
        order.setEmployeeId(AppController.getDefinitionId(definitions, signInService, orderType, 2, 0));
        order.setSubtotal(orderTotals.getSurcharge());
        order.setTax(orderTotals.getSurcharge());
        order.setDeliveryFee(orderTotals.getSurcharge());
        try {
            order.setOpenedTime(Long.parseLong("" + invoiceNumber));
        } catch (Exception e) {
            order.setOpenedTime(Long.parseLong("" + invoiceNumber));
        }
        order.setStatus(orderTotals.getCourseId());
        order.setPaymentStatus((orderTotals.getTableNumber() != -1 ? orderTotals.getTableNumber() : 0));

        order.setDeliveryNote(orderTotals.getTitle());
        // The same five values buildOrderJson sends as tax1..tax5.
        order.setCashAmount(amount);
        order.setCardAmount(discountTotal);
        order.setVoucherAmount(tax3Amount);
        order.setRounding(discountAmount);
        order.setTipAmount(discountAmount2);

        // Rebuilt on every call. A zero amount or factor becomes 1, and a null quantity becomes 1.
        // For example, amount 2.5, quantity 3 and factor 0 give 2.5 * 3 * 1 = 7.5.
        discounts2 = new ArrayList<>();
        if (cashPayments.size() > 0) {
            for (int i = 0; i < cashPayments.size(); i++) {
                Discount discount1 = new Discount();
                Double discAmount = cashPayments.get(i).getDiscAmount().equals(0.0) ? 1 : cashPayments.get(i).getDiscAmount();
                Double qty = cashPayments.get(i).getQuantityFactor().equals(0.0) ? 1 : cashPayments.get(i).getQuantityFactor();
                Double caQty = cashPayments.get(i).getQuantity() == null ? 1 : cashPayments.get(i).getQuantity();

                discount1.setDiscAmount(discAmount * caQty * qty);
                discount1.setDiscountId(cashPayments.get(i).getDiscountId());
                discount1.setTypeDiscount(cashPayments.get(i).getTypeDiscount());
                discount1.setPercent(cashPayments.get(i).getPercent());
                discount1.setProductId(cashPayments.get(i).getProductId());
                discount1.setDiscDescription(cashPayments.get(i).getDescription());
                discounts2.add(discount1);
            }
        }

        // Card entries copy the amount unchanged and carry no product id.
        if (cardPayments.size() > 0) {
            for (int i = 0; i < cardPayments.size(); i++) {
                Discount discount1 = new Discount();
                discount1.setDiscAmount(Double.parseDouble("" + cardPayments.get(i).getDiscAmount()));
                discount1.setDiscountId(cardPayments.get(i).getDiscountId());
                discount1.setTypeDiscount(cardPayments.get(i).getTypeDiscount());
                discount1.setPercent(cardPayments.get(i).getPercent());
                discount1.setDiscDescription(cardPayments.get(i).getDescription());
                discounts2.add(discount1);
            }
        }
        order.setDiscounts(discounts2);


        // Only lines of the current course are marked sent. A status of -1 becomes 0 at the same
        // time.
        for (int k = 0; k < orderItems.size(); k++) {
            if (orderItems.get(k).getCourseNumber() == courseNumber) {
                if(orderItems.get(k).getStatus()==-1){

                    orderItems.get(k).setStatus(0);
                }
                orderItems.get(k).setSentFlag(-1);
            }
        }

        // The list is new, but its OrderItem objects are shared with orderItems. A quantity
        // changed below also changes the matching line in orderItems.
        order.setItems(new ArrayList<>(orderItems)); // copy to avoid reference

        order.setCustomerAddress("Cash");
        order.setQueueNumber(1);
        order.setDiscount(0.0);

        // Delivery orders match the stored entry whose note table_nbr equals "<table> -
        // <workstation>", ignoring case. Other orders match the first entry whose line count
        // equals retryCount. A match is replaced; with no match the order is appended.
        if (offlineList != null && offlineList.size() != 0) {
            boolean isAvailable = false;
            for (int index = 0; index < offlineList.size(); index++) {
                if (isDelivery) {
                    try {
                        // An entry whose note does not parse is logged and passed over.
                        JSONObject jsonObject = new JSONObject(offlineList.get(index).getNote());
                        if ((tableNumber + " - " + activeUser8.getWorkstationNumber())
                                .equalsIgnoreCase(jsonObject.getString("table_nbr"))) {

                            isAvailable = true;
                            List<OrderItem> newOrderList = order.getItems();
                            List<OrderItem> voidList = new ArrayList<>();

                            // Voided lines are moved out of the list. The i-- keeps the index on
                            // the element that slid into the removed slot.
                            for (int i = 0; i < newOrderList.size(); i++) {
                                if (newOrderList.get(i).getVoidId() != 0) {
                                    voidList.add(newOrderList.get(i));
                                    newOrderList.remove(i);
                                    i--;
                                }
                            }
                            // Each void reduces the first remaining line with the same id. A line
                            // of 3 with a void of 1 becomes 2; a void of 3 or more removes the
                            // line.
                            for (int v_i = 0; v_i < voidList.size(); v_i++) {

                                for (int j = 0; j < newOrderList.size(); j++) {

                                    if (voidList.get(v_i).getId() == newOrderList.get(j).getId()) {
                                        Double newQuantity = voidList.get(v_i).getQuantity();
                                        Double oldQuantity = newOrderList.get(j).getQuantity();
                                        Double totalQuantity = oldQuantity - newQuantity;
                                        if (totalQuantity > 0) {
                                            newOrderList.get(j).setQuantity(totalQuantity);
                                        } else {
                                            newOrderList.remove(j);

                                        }
                                        break;
                                    }

                                }
                            }

                            offlineList.set(index, order);
                            isAvailable = true;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Because every order saved here gets this line count, any entry written by
                    // this method matches. The first such entry is replaced while
                    // AppConstants.retryCount stays the same.
                    if (AppConstants.retryCount == offlineList.get(index).getLineCount()) {
                        List<OrderItem> newOrderList = order.getItems();
                        List<OrderItem> voidList = new ArrayList<>();

                        for (int i = 0; i < newOrderList.size(); i++) {
                            if (newOrderList.get(i).getVoidId() != 0) {
                                voidList.add(newOrderList.get(i));
                                newOrderList.remove(i);
                                i--;
                            }
                        }
                        for (int v_i = 0; v_i < voidList.size(); v_i++) {

                            for (int j = 0; j < newOrderList.size(); j++) {

                                if (voidList.get(v_i).getId() == newOrderList.get(j).getId()) {
                                    Double newQuantity = voidList.get(v_i).getQuantity();
                                    Double oldQuantity = newOrderList.get(j).getQuantity();
                                    Double totalQuantity = oldQuantity - newQuantity;
                                    if (totalQuantity > 0) {
                                        newOrderList.get(j).setQuantity(totalQuantity);
                                    } else {
                                        newOrderList.remove(j);

                                    }
                                    break;
                                }

                            }
                        }
                        offlineList.set(index, order);
                        isAvailable = true;
                        break;
                    }
                }
            }
            if (!isAvailable) {
                offlineList.add(order);
            }
        } else {
            offlineList = new ArrayList<>();
            offlineList.add(order);
        }

        // Without storage permission nothing is written, although the counters above have already
        // moved on.
        if (hasStoragePermission()) {
            if (AppController.getInstance().saveOfflineOrders(offlineList)) {
                setResult(RESULT_OK);
                setLoading(1);
                Toast.makeText(this, "" + getResources().getString(R.string.savedOffline), Toast.LENGTH_SHORT).show();
                resetItemStates();

            } else {
                AppController.showAlertDialog(getResources().getString(R.string.appMessage), "Order Not Save.", this);
            }
        } else {
            AppController.showMessageDialog(getResources().getString(R.string.appMessage), "Please accept all permissions to have better experience.", this);
        }
    }

    /**
     * Builds the order payload. It sets invoiceNumber, clears isDirtyFlag and stores the result in
     * AppSession. Any exception is only logged, and the partly filled object is still stored and
     * returned.
     */
    public JSONObject buildOrderJson(int offlineValue) {
        JSONObject params = new JSONObject();

        try {
            params.put("x-session", "" + signInService.getTerminal());
            params.put("omega_customerid", "" + signInService.getAddress());
            params.put("type", isDelivery ? "DELIVERY" : "TABLE");
            params.put("workstationid", "" + AppController.getInstance().loadActiveUser().getWorkstationNumber());
            params.put("modeid", paymentMode == -11 ? AppController.getDefinitionId(definitions, signInService, orderType, 1, 0) : paymentMode);
            params.put("status", "0");
            params.put("offlineinvoice", "" + offlineValue);
            params.put("meritsapplied", meritsApplied);
            params.put("meritscustid", meritsCustomerId);
            params.put("meritstotalpoints", meritsTotalPoints);
            if (isDelivery) {
                params.put("deliverytime", "" + AppSession.getInstance().getOrderNote());
                params.put("addressid", "" + AppSession.getInstance().getGuestCount());
                params.put("pickedup_byhim", "" + AppSession.getInstance().getItemCount());

            }

            // The dirty flag is consumed here. Only the first build after it is set sends -1,
            // unless the order is a delivery.
            if (isDirtyFlag || isDelivery) {
                isDirtyFlag = false;
                params.put("realinvoicenumb", "-1");
            } else {
                params.put("realinvoicenumb", "0");
            }


            // A non-empty invoiceNumber2 always wins.
            invoiceNumber = (invoiceNumber2 == null || invoiceNumber2.equals("") ? invoiceNumber : invoiceNumber2);
            // Any offlineValue other than 0 falls back to offlineInvoiceNumber. For example,
            // invoiceNumber2 "" and offline "42" give "42".
            if (offlineValue != 0) {
                invoiceNumber = (invoiceNumber2 != null ? (!invoiceNumber2.equals("") ? "" + invoiceNumber2 : "" + offlineInvoiceNumber) : "" + offlineInvoiceNumber);
            }

            params.put("invoice_nbr", "" + invoiceNumber);
            int is_european = AppSession.getInstance().isTaxExempt() ? 1 : 0;
            params.put("iseuropean", is_european);
            // Non-delivery orders always send retryCount. Delivery tables get " - <workstation>"
            // appended unless simple numbering is on or the number already contains "-". For
            // example, "60006" on workstation 3 becomes "60006 - 3".
            if (AppController.getInstance().isSimpleTableNumbering(this)) {
                params.put("table_nbr", "" + (isDelivery ? tableNumber : AppConstants.retryCount));
            } else {
                params.put("table_nbr", "" + (tableNumber.contains("-") ? (isDelivery ? tableNumber : AppConstants.retryCount) : (isDelivery ? tableNumber + " - " + activeUser8.getWorkstationNumber() : AppConstants.retryCount)));
            }
            params.put("menuid", "" + AppController.getDefinitionId(definitions, signInService, orderType, 2, 0));
            // A course id of 0 or below is sent as 1. A table number of -1 is sent as customer
            // "0".
            params.put("customer_nbr", "" + (orderTotals.getCourseId() <= 0 ? 1 : orderTotals.getCourseId()));
            if (orderTotals.getTableNumber() != -1) {
                params.put("customerid", "" + orderTotals.getTableNumber());
            } else {
                params.put("customerid", "0");
            }
            params.put("remchar", orderTotals.getTitle());
            params.put("tax1", amount + "");
            params.put("tax2", discountTotal + "");
            params.put("tax3", tax3Amount + "");
            params.put("tax4", discountAmount + "");
            params.put("tax5", discountAmount2 + "");
            params.put("discount", "0.0");
            params.put("service", "" + grandTotal);
            JSONArray array = new JSONArray();
            for (int index = 0; index < orderItems.size(); index++) {
                JSONObject object = new JSONObject();
                // A null price becomes 0 and the sign is dropped, so -4.5 is sent as "4.5". The
                // sign of a void travels in QTY instead.
                Double price = (orderItems.get(index).getUnitPrice() == null ? 0 : orderItems.get(index).getUnitPrice());
                Double qty = (orderItems.get(index).getQuantityFactor().equals(0.0) ? 1 : orderItems.get(index).getQuantityFactor());
                Double refundPrice = price < 0 ? (-1 * (price)) : price;
                object.put("UNITPRICE", "" + (refundPrice < 0 ? -1 * (refundPrice) : refundPrice));
                object.put("DESCRIPTION", "" + orderItems.get(index).getDescription());
                object.put("ID", "" + orderItems.get(index).getId());
                object.put("PRODUCTID", "" + orderItems.get(index).getProductId());
                object.put("MENUID", "" + orderItems.get(index).getMenuId());
                object.put("REMARKBYITEM", "" + orderItems.get(index).getRemark());
                object.put("KITCHENREMARK", "" + orderTotals.getReference());
                // Marked -1 when any cash entry has the same product id.
                int itemdisc = 0;
                for (int discount = 0; discount < cashPayments.size(); discount++) {
                    if (orderItems.get(index).getProductId().intValue() == cashPayments.get(discount).getProductId()) {
                        itemdisc = -1;
                    }
                }
                object.put("ITEMDISC", "" + itemdisc);
                object.put("SERVED", orderItems.get(index).getServed() + "");
                if (orderItems.get(index).getVoidId() != 0) {
                    object.put("VOIDID", "" + orderItems.get(index).getVoidId());
                }
                // A quantity factor of 0 counts as 1. A voided line of quantity 2 is sent as
                // "-2.0".
                object.put("QTY", orderItems.get(index).getVoidId() != 0 ? (-1 * orderItems.get(index).getQuantity() * qty) + "" : (orderItems.get(index).getQuantity() * qty) + "");
                if (orderItems.get(index).getServed() == -1) {
                    object.put("takefromstock", 1+"");
                }
                object.put("SEPERATEINVOICE", "" + orderItems.get(index).getSeparateInvoice());
                object.put("SEPERATECUSTOMERS", "" + orderItems.get(index).getSeparateInvoice());
                object.put("COURSENB", "" + orderItems.get(index).getCourseNumber());
                object.put("PRINTOUT1", "" + AppController.getPrintOut(orderItems, index, 1));
                object.put("PRINTOUT2", "" + AppController.getPrintOut(orderItems, index, 2));
                object.put("PRINTOUT3", "" + AppController.getPrintOut(orderItems, index, 3));
                object.put("PRINTOUT4", "" + AppController.getPrintOut(orderItems, index, 4));
                object.put("PRINTOUT5", "" + AppController.getPrintOut(orderItems, index, 5));

                array.put(object);
            }
            params.put("items", array);
            // A single cash payment for the surcharge total, with the paid and received amounts
            // equal.
            params.put("amount", "" + orderTotals.getSurcharge());
            JSONObject amountObject = new JSONObject();
            amountObject.put("PAYMENTTID", "1.0");
            amountObject.put("AMOUNTPAID", "" + orderTotals.getSurcharge());
            amountObject.put("AMOUNTRECEIVED", "" + orderTotals.getSurcharge());
            amountObject.put("TRANSACTIONTYPE", "Cash");
            JSONArray amountArray = new JSONArray();
            amountArray.put(amountObject);
            params.put("amountpaid", amountArray);
            JSONArray discArray = new JSONArray();
            // Card entries are always sent with QTY 1. An id of -1 is sent as an empty string.
            if (cardPayments.size() != 0) {
                for (int v_i = 0; v_i < cardPayments.size(); v_i++) {
                    JSONObject discount = new JSONObject();
                    discount.put("QTY", "1");
                    discount.put("ID", "" + (cardPayments.get(v_i).getId() == -1 ? "" : cardPayments.get(v_i).getId()));
                    discount.put("DISCAMOUNT", "" + cardPayments.get(v_i).getDiscAmount());
                    discount.put("DISCOUNTID", "" + cardPayments.get(v_i).getDiscountId());
                    discount.put("DISCDESCRIPTION", "" + cardPayments.get(v_i).getDescription());
                    discArray.put(discount);
                }

            }
            if (cashPayments.size() != 0) {
                for (int i = 0; i < cashPayments.size(); i++) {
                    JSONObject discount = new JSONObject();
                    // A null amount is sent as 0, and a factor of 0 counts as 1. Unlike saveOrder,
                    // the quantity is not multiplied in: 2.5 with factor 0 gives "2.5".
                    Double discAmount = cashPayments.get(i).getDiscAmount() == null ? 0 : cashPayments.get(i).getDiscAmount();
                    Double qty = cashPayments.get(i).getQuantityFactor().equals(0.0) ? 1 : cashPayments.get(i).getQuantityFactor();
                    discount.put("PRODUCTID", "" + cashPayments.get(i).getProductId());
                    discount.put("QTY", "" + cashPayments.get(i).getQuantity());
                    discount.put("ID", "" + (cashPayments.get(i).getId() == -1 ? "" : cashPayments.get(i).getId()));
                    discount.put("DISCAMOUNT", "" + discAmount * qty);
                    discount.put("DISCOUNTID", "" + cashPayments.get(i).getDiscountId());
                    discount.put("DISCDESCRIPTION", "" + cashPayments.get(i).getDescription());
                    // ITEMID is added only when getItemIndex points inside orderItems.
                    for (int k = 0; k < orderItems.size(); k++) {
                        if (cashPayments.get(i).getItemIndex() == k) {
                            discount.put("ITEMID", "" + orderItems.get(k).getId());
                            break;
                        }
                    }
                    discArray.put(discount);
                }

            }
            params.put("discounts", discArray);
        } catch (Exception e) {
            Log.e("Exception>>", "" + e);
        }
        // Reached even after an exception, so the session keeps whatever was filled in.
        AppSession.getInstance().setJsonPayload(params);

        return params;
    }

}
