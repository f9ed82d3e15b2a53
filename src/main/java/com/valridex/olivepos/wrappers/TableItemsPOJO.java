/*
 * Carries one table's open order as Gson reads it from JSON, with each field bound to the key in
 * its SerializedName. The Expose marks count only when the Gson in use is built to skip unmarked
 * fields. The class has no setters, so its values are set only by deserialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valridex.olivepos.orders.items.AmountRecord;
import com.valridex.olivepos.orders.items.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * the "response" of Tables/GetItems: the table's open items with their course and merits state,
 * advance amounts and discounts.
 */
public class TableItemsPOJO {

    /**
     * Starts as an empty list, so a reply without this key still gives an empty item list rather
     * than null; the same holds for amounts.
     */
    @Expose
    @SerializedName("items")
    private List<OrderItem> items = new ArrayList<>();
    @Expose
    @SerializedName("current_course")
    private int currentCourse;
    @Expose
    @SerializedName("item_count")
    private int itemCount;
    @Expose
    @SerializedName("sync_count")
    private int syncCount;
    @Expose
    @SerializedName("merits_applied")
    private String meritsApplied;
    @Expose
    @SerializedName("merits_total_points")
    private String meritsTotalPoints;
    @Expose
    @SerializedName("merits_customer_id")
    private String meritsCustomerId;
    @Expose
    @SerializedName("amounts")
    private List<AmountRecord> amounts = new ArrayList<>();
    /**
     * Has no default, unlike items and amounts, so it is null when the reply lacks the key.
     */
    @Expose
    @SerializedName("discounts")
    private List<Discount> discounts;

    public List<OrderItem> getItems() { return items; }

    public int getCurrentCourse() { return currentCourse; }

    public int getItemCount() { return itemCount; }

    public int getSyncCount() { return syncCount; }

    public String getMeritsApplied() { return meritsApplied; }

    public String getMeritsTotalPoints() { return meritsTotalPoints; }

    public String getMeritsCustomerId() { return meritsCustomerId; }

    public List<AmountRecord> getAmounts() { return amounts; }

    public List<Discount> getDiscounts() { return discounts; }
}
