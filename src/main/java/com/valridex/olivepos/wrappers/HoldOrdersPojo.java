/*
 * Holds one held order read by Gson: its HOLDID and the OrderItem list under "items", which stays
 * null if that key is absent. The id is a primitive long, so a missing HOLDID reads 0.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.orders.items.OrderItem;

import java.util.List;

public class HoldOrdersPojo {

    @Expose
    @SerializedName("HOLDID")
    private long holdId;

    @Expose
    @SerializedName("items")
    private List<OrderItem> items;

    public long getHoldId() {
        return holdId;
    }

    public List<OrderItem> getItems() {
        return items;
    }
}
