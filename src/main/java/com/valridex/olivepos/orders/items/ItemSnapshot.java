/*
 * Gson-mapped item line with product id, quantity, unit price, description and course number, plus
 * an unkeyed checked marker set through setChecked.
 */
package com.valridex.olivepos.orders.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemSnapshot {

    @Expose
    @SerializedName("PRODUCTID")
     private Integer productId;
    @Expose
    @SerializedName("SQTY")
     private Integer quantity;
    @Expose
    @SerializedName("UNITPRICE")
     private Double unitPrice;
    /**
     * Gson matches key names case-sensitively, so the lowercase description and coursenb keys must
     * match the JSON exactly.
     */
    @Expose
    @SerializedName("description")
     private String description;
    @Expose
    @SerializedName("coursenb")
     private Integer courseNumber;
    private int checked;

    public Integer getCourseNumber() {
        return courseNumber;
    }

    public String getDescription() {
        return description;
    }

    public int getChecked() {
        return checked;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }
}
