/*
 * Mutable Serializable header of one order: timing, status codes, table and guest data, money
 * totals, customer text, and lists of items, payments, refunds, print data and discounts. Callers
 * fill it through setters and read selected fields back through getters; nothing here computes
 * totals or checks that amounts add up. List setters keep the caller's list itself, so the header
 * and its caller share one list and changes made through either show in both.
 */
package com.valridex.olivepos.orders.items;

import com.valridex.olivepos.invoices.commans.wrappers.PrintData;
import com.valridex.olivepos.payment.PaymentDetails;
import com.valridex.olivepos.wrappers.Discount;

import java.io.Serializable;
import java.util.List;

public class OrderHeader implements Serializable {

    /**
     * Stays -1 until setSequenceNumber is called, so a header that was never numbered is distinct
     * from one numbered 0.
     */
    int sequenceNumber = -1;
    /**
     * openedTime and closedTime are plain longs, 0 until their setters run; nothing here relates
     * one to the other.
     */
    long openedTime;
    /**
     * status and paymentStatus are bare int codes with no checks here; both start at 0.
     */
    int status;
    int lineCount;
    int guestCount;
    int tableNumber;
    /**
     * Boxed, so null means no employee has been set, unlike the int counters around it that
     * default to 0.
     */
    Integer employeeId;
    /**
     * Money fields are boxed Doubles that start null, so a caller that unboxes getSubtotal before
     * setSubtotal has run gets a NullPointerException.
     */
    Double subtotal;
    Double deliveryFee;
    /**
     * Null until setItems is called, so getItems returns null rather than an empty list for a
     * header never given items.
     */
    List<OrderItem> items;
    List<PaymentDetails> payments;
    List<PaymentDetails> refunds;
    List<PrintData> printData;
    int queueNumber;
    List<Discount> discounts;
    Double tax;
    String customerAddress;
    /**
     * customerCode and customerName start as empty strings rather than null, so getCustomerName
     * returns "" for a header never given a name; passing null to the setter replaces that.
     */
    String customerCode = "";
    String customerName = "";
    String note;
    /**
     * Each new header starts as "TAKEAWAY" until setOrderType overwrites it.
     */
    String orderType = "TAKEAWAY";
    String sourceName;
    String deliveryNote;
    int covers;
    int paymentStatus;
    Double discount;
    Double cashAmount;
    Double cardAmount;
    Double voucherAmount;
    Double rounding;
    Double tipAmount;
    Double changeDue;
    long closedTime;

    public void setPayments(List<PaymentDetails> payments) {
        this.payments = payments;
    }

    public void setRefunds(List<PaymentDetails> refunds) {
        this.refunds = refunds;
    }

    public void setDiscounts(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public void setTableNumber(int tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    public void setOpenedTime(long openedTime) {
        this.openedTime = openedTime;
    }

    /**
     * Writes the sourceName field; the parameter name differs from the field it sets.
     */
    public void setSourceCode(String sourceCode) {
        this.sourceName = sourceCode;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setQueueNumber(int queueNumber) {
        this.queueNumber = queueNumber;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPrintData(List<PrintData> printData) {
        this.printData = printData;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setCovers(int covers) {
        this.covers = covers;
    }

    public void setCashAmount(Double cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setCardAmount(Double cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setVoucherAmount(Double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public void setRounding(Double rounding) {
        this.rounding = rounding;
    }

    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setChangeDue(Double changeDue) {
        this.changeDue = changeDue;
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public long getClosedTime() {
        return closedTime;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public List<Discount> getDiscounts() {
        return discounts;
    }

    /**
     * Returns the primitive tableNumber, which is 0 until setTableNumber is called.
     */
    public int getTableNumberValue() {
        return tableNumber;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public long getOpenedTime() {
        return openedTime;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getNote() {
        return note;
    }

    public List<PrintData> getPrintData() {
        return printData;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getCovers() {
        return covers;
    }

    public void setDeliveryFee(Double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setClosedTime(long closedTime) {
        this.closedTime = closedTime;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }
}
