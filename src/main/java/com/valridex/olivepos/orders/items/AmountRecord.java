/*
 * Holds one nullable Double read from JSON key AMOUNT; with no setter it stays null unless
 * deserialization fills it.
 */
package com.valridex.olivepos.orders.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AmountRecord implements Serializable {

    @Expose
    @SerializedName("AMOUNT")
    private Double amount;

    public Double getAmount() {
        return amount;
    }
}
