/*
 * Holds one line read by Gson: a quantity, a mode read from the key MODEING, a unit name and a
 * product description. Every field is boxed or a string, so any missing key reads null, including
 * the Float qty.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Gradients_POJO {

    @Expose
    @SerializedName("QTY")
    private Float qty;

    @Expose
    @SerializedName("MODEING")
    private Integer mode;

    @Expose
    @SerializedName("UNITNAME")
    private String unitName;

    @Expose
    @SerializedName("PRODUCTDESCRIPTION")
    private String productDescription;

    public Integer getMode() {
        return mode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public Float getQty() {
        return qty;
    }

    public String getUnitName() {
        return unitName;
    }
}
