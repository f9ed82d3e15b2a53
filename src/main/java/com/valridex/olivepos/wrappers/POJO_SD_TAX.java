/*
 * Holds one tax entry read by Gson: a description, a rate, a TAXTHETAX value and an INCLUSIVE
 * flag, all starting from brandId's 0.0 through chained initializers. The getters getDescription
 * and getRate return tDescription and tRate, so their names differ from the fields they read.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_TAX implements Serializable {
    @Expose
    @SerializedName("BRAND_ID")
    private Double brandId = 0.0;
    @Expose
    @SerializedName("BRANCHID")
    private Double branchId = brandId;
    @Expose
    @SerializedName("TDESCRIPTION")
    private String tDescription = "";
    @Expose
    @SerializedName("TRATE")
    private Double tRate = branchId;
    /**
     * The JSON key TAXTHETAX fills taxAmount; only the key string ties the two together, so it
     * must match the JSON exactly.
     */
    @Expose
    @SerializedName("TAXTHETAX")
    private Double taxAmount = tRate;
    @Expose
    @SerializedName("INCLUSIVE")
    private Double inclusive = taxAmount;

    public Double getTaxAmount() {
        return taxAmount;
    }

    public String getDescription() {
        return tDescription;
    }

    public Double getRate() {
        return tRate;
    }
}
