/*
 * Holds one discount line that Gson reads from upper-case JSON keys: a description, type and tax
 * flags, an optional percent or amount, and the product and quantity it applies to. The boxed
 * Double and Integer fields read null when their key is missing, while the int fields read 0. Most
 * fields have setters, but id, discountTax and qty change only through Gson.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable {

    @Expose
    @SerializedName("DISCDESCRIPTION")
    private String discDescription;

    @Expose
    @SerializedName("TYPEDISCOUNT")
    private int typeDiscount;

    @Expose
    @SerializedName("DISCOUNTTAX")
    private int discountTax;

    @Expose
    @SerializedName("PERCENT")
    private Double percent;

    /**
     * ID and DISCOUNTID are separate keys. id is boxed and may be null, while discountId defaults
     * to 0.
     */
    @Expose
    @SerializedName("ID")
    private Integer id;

    @Expose
    @SerializedName("DISCOUNTID")
    private int discountId;

    @Expose
    @SerializedName("DISCAMOUNT")
    private Double discAmount;

    /**
     * PRODUCTID is read as a Double, so an integral id such as 12 arrives as 12.0. It needs
     * intValue before it can be compared with int ids.
     */
    @Expose
    @SerializedName("PRODUCTID")
    private Double productId;

    @Expose
    @SerializedName("QTY")
    private Double qty;

    public Double getDiscAmount() {
        return discAmount;
    }

    public String getDiscDescription() {
        return discDescription;
    }

    public int getDiscountId() {
        return discountId;
    }

    public Integer getId() {
        return id;
    }

    public Double getPercent() {
        return percent;
    }

    public Double getProductId() {
        return productId;
    }

    public Double getQty() {
        return qty;
    }

    public int getTypeDiscount() {
        return typeDiscount;
    }

    public int getDiscountTax() {
        return discountTax;
    }

    public void setDiscAmount(Double discAmount) {
        this.discAmount = discAmount;
    }

    public void setDiscDescription(String discDescription) {
        this.discDescription = discDescription;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public void setProductId(Double productId) {
        this.productId = productId;
    }

    public void setTypeDiscount(int typeDiscount) {
        this.typeDiscount = typeDiscount;
    }
}
