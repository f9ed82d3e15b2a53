/*
 * Bundles a customer record with a printable flag and a receipt title, passed along as one
 * Serializable value.
 */
package com.valridex.olivepos.orders.items;

import com.valridex.olivepos.wrappers.POJO_SD_CUSTOMERINFO;

import java.io.Serializable;

public class OrderCustomerInfo implements Serializable {
    POJO_SD_CUSTOMERINFO customer;
    boolean printable;
    String receiptTitle;

    /**
     * Leaves customer and receiptTitle null and printable false; the fields are package-private,
     * so code in the same package can fill them.
     */
    public OrderCustomerInfo() {}

    public OrderCustomerInfo(POJO_SD_CUSTOMERINFO  customer, boolean printable, String receiptTitle) {
        this.customer = customer;
        this.printable = printable;
        this.receiptTitle = receiptTitle;
    }

    public POJO_SD_CUSTOMERINFO getCustomer() {
        return customer;
    }

    public String getReceiptTitle() {
        return receiptTitle;
    }

    public boolean getPrintable() {
        return printable;
    }

}
