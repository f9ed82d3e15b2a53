/*
 * Holds the print state of each invoice's items, together with two flags. Every nested type is
 * Serializable, so the whole tree can be written out and read back with Java serialization. The
 * getters hand out the stored lists themselves, so callers change the state in place.
 */
package com.valridex.olivepos.wrappers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * print status of the items of each order (-1 printed, 0 not printed), kept in
 * PrintedItemForOrderTracing.ser and sent by ApiCallService with order/UpdateItemPrinted while
 * pending is set.
 */
public class UpdateItemPrintedPojo implements Serializable {

    /**
     * Starts empty, so items can be added through getOrderDetails on a new instance without a null
     * check.
     */
    private List<OrderDetail> orderDetails = new ArrayList<>();
    private boolean pending = false;
    private boolean updating = false;

    public List<OrderDetail> getOrderDetails() { return orderDetails; }

    public boolean isPending() { return pending; }

    public void setPending(boolean pending) { this.pending = pending; }

    public void setUpdating(boolean updating) { this.updating = updating; }

    public static class OrderDetail implements Serializable {

        private long invoiceNumber;
        private List<ItemDetail> itemDetails;

        /**
         * Keeps the given list itself, not a copy, so later changes the caller makes to it show up
         * here.
         */
        public OrderDetail(long invoiceNumber, List<ItemDetail> itemDetails) {
            this.invoiceNumber = invoiceNumber;
            this.itemDetails = itemDetails;
        }

        public long getInvoiceNumber() { return invoiceNumber; }

        public List<ItemDetail> getItemDetails() { return itemDetails; }

        public static class ItemDetail implements Serializable {

            private Long itemId;
            private int printStatus;

            public ItemDetail(Long itemId, int printStatus) {
                this.itemId = itemId;
                this.printStatus = printStatus;
            }

            public Long getItemId() { return itemId; }

            public int getPrintStatus() { return printStatus; }

            public void setPrintStatus(int printStatus) { this.printStatus = printStatus; }
        }
    }
}
