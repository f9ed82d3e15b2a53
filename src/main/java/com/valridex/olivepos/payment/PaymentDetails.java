/*
 * Serializable record of one payment on an order: the payment type id, time, sequence, order id,
 * list index and reference, plus Double amounts for tip, change due, exchange rate,
 * secondary-currency amount and amount paid, and a status. Each field is read and written through
 * plain accessors with no checks or derived values, so the Double amounts stay null until
 * something sets them.
 */
package com.valridex.olivepos.payment;

import java.io.Serializable;

public class PaymentDetails implements Serializable {
    int paymentTypeId;
    long timestamp;
    /**
     * Starts at 0 when no sequence is assigned.
     */
    int sequence = 0;
    int orderId;
    /**
     * Defaults to -1 rather than 0, so a fresh object is distinguishable from one placed at index
     * 0.
     */
    int index = -1;
    String reference;
    private Double tip;
    /**
     * Boxed Doubles default to null, and unboxing one in arithmetic before it is set throws
     * NullPointerException.
     */
    Double changeDue;
    Double exchangeRate;
    Double secondaryAmount;
    Double amountPaid;
    private int status;
    /**
     * Voided flag and payment type (0 = cash) of a payment row; discount rows leave both at 0.
     */
    int voided;
    int paymentType;

    /**
     * voided and paymentType have getters but no setters here; being package-private, they can be
     * assigned directly only by code in com.valridex.olivepos.payment.
     */
    public int getVoided() {
        return voided;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setAmountPaid(Double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getIndex() {
        return index;
    }

    public String getReference() {
        return reference;
    }

    public Double getTip() {
        return tip;
    }

    public Double getExchangeRate() {
        return exchangeRate;
    }

    public Double getSecondaryAmount() {
        return secondaryAmount;
    }

    public Double getChangeDue() {
        return changeDue;
    }

    public Double getAmountPaid() {
        return amountPaid;
    }

    public int getStatus() {
        return status;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setTip(Double tip) {
        this.tip = tip;
    }

    public void setExchangeRate(Double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setSecondaryAmount(Double secondaryAmount) {
        this.secondaryAmount = secondaryAmount;
    }

    public void setChangeDue(Double changeDue) {
        this.changeDue = changeDue;
    }
}
