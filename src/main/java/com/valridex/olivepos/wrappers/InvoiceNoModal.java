/*
 * A mutable holder for an invoice number and an invoice count, both int and starting at 0. It is
 * Serializable and has no Gson annotations.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;

public class InvoiceNoModal implements Serializable {
    int invoiceNumber;
    int invoiceCount;


    public int getInvoiceNumber() {
        return invoiceNumber;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceNumber(int invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }
}
