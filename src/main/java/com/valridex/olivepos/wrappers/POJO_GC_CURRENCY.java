/*
 * Carries one currency record that Gson deserializes from the upper-case keys in each
 * @SerializedName. When a key is missing, numeric fields keep 0 or 0.0 and text fields keep an
 * empty string. Getters return the description, symbol, rate, digit count and id. The brand,
 * branch, back-rate and decimal fields are filled but returned by no getter here.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_CURRENCY implements Serializable {


    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;

    @Expose
    @SerializedName("DESCRIPTION")
    private String description = "";

    @Expose
    @SerializedName("RATE")
    private Double rate = 0.0;

    /**
     * The JSON key is SYNBOL exactly, so a payload that sends SYMBOL leaves this field at its
     * empty default.
     */
    @Expose
    @SerializedName("SYNBOL")
    private String symbol = "";

    @Expose
    @SerializedName("DIGITNUMBER")
    private Integer digitNumber = 0;

    @Expose
    @SerializedName("BACKRATE")
    private Double backRate = 0.0;

    @Expose
    @SerializedName("DECIMALNBRINV")
    private Integer decimalNbrInv = 0;


    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return The digitNumber
     */
    public Integer getDigitNumber() {
        return digitNumber;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The rate
     */
    public Double getRate() {
        return rate;
    }

    /**
     * @return The symbol
     */
    public String getSymbol() {
        return symbol;
    }
}
