/*
 * Plain, non-Serializable carrier of an order total, table id, guest count, sales item list and
 * printed flag, filled and read through accessors.
 */
package com.valridex.olivepos.orders.items;

import com.valridex.olivepos.wrappers.POJO_SD_SALESITEMS;

import java.util.List;

public class OrderPayload {
    /**
     * total and tableId are boxed and start null; guestCount and printed start at 0 and false.
     */
    private Double total;
    private Integer tableId;
    private int guestCount;
    private List<POJO_SD_SALESITEMS> items;
    private boolean printed;

    public Double getTotal() {
        return total;
    }

    public Integer getTableId() {
        return tableId;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public List<POJO_SD_SALESITEMS> getItems() {
        return items;
    }

    public boolean getPrinted() {
        return printed;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setTableId(Integer tableId) {
        this.tableId = tableId;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    /**
     * Stores the caller's list without copying it.
     */
    public void setItems(List<POJO_SD_SALESITEMS> items) {
        this.items = items;
    }

    public void setPrinted(boolean printed) {
        this.printed = printed;
    }
}
