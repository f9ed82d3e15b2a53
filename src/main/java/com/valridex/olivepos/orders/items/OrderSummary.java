/*
 * Serializable holder of five values (count, seats, an int discount, a status code and a note)
 * exposed through plain accessors with no validation.
 */
package com.valridex.olivepos.orders.items;

import java.io.Serializable;

public class OrderSummary implements Serializable {
    int count;
    int seats;
    /**
     * The discount is an int, so fractional amounts cannot be held; note alone starts null.
     */
    int discount = 0;
    String note;
    int status;

    public int getCount() {
        return count;
    }

    public int getSeats() {
        return seats;
    }

    public int getDiscount() {
        return discount;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
