/*
 * Package-private holder for an order's totals: subtotal, tax, total and discount as nullable
 * Doubles, plus a receipt note and a currency code, each exposed through a plain getter and
 * setter.
 */
package com.valridex.olivepos.payment;

class PaymentTotals {
    /**
     * No field is computed from another: total is stored exactly as given, so whoever sets
     * subtotal, tax and discount must keep total consistent with them.
     */
    Double subtotal;
    Double taxAmount;
    Double total;
    Double discount;
    String receiptNote, currencyCode;

    public Double getTaxAmount() {
        return taxAmount;
    }

    public Double getTotal() {
        return total;
    }

    public String getReceiptNote() {
        return receiptNote;
    }

    public Double getSubtotal() {
        return subtotal;
    }

    public Double getDiscount() {
        return discount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setTaxAmount(Double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setReceiptNote(String receiptNote) {
        this.receiptNote = receiptNote;
    }

    public void setSubtotal(Double subtotal) {
        this.subtotal = subtotal;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
