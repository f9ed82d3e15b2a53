/*
 * Holds one open order read by Gson: an invoice number, an optional table number, a customer name,
 * and a list of order items.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.orders.items.OrderItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EodOpenOrders implements Serializable {

    @Expose
    @SerializedName("INVOICENUMBER")
    private long invoiceNumber;

    /**
     * Long, so a missing TABLENUMBER reads null, while INVOICENUMBER, a primitive long, reads 0.
     */
    @Expose
    @SerializedName("TABLENUMBER")
    private Long tableNumber;

    @Expose
    @SerializedName("CUSTOMERNAME")
    private String customerName;

    public List<OrderItem> items = new ArrayList<>();



    public String getCustomerName() {
        return customerName;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public Long getTableNumber() {
        return tableNumber;
    }
}
