/*
 * Describes one program offered to a user, read by Gson from program_id, value, price,
 * display_name and description. It also holds an amount that only setAmount changes.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeritsUserProgram implements Serializable {



    @Expose
    @SerializedName("program_id")
    private int programId;

    /**
     * value and price are floats while amount is a double. Mixing them widens the float to double,
     * which can show extra digits; for example, 0.1f becomes 0.10000000149011612.
     */
    @Expose
    @SerializedName("value")
    private float value;

    @Expose
    @SerializedName("price")
    private float price;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Expose
    @SerializedName("description")
    private String description;

    private double amount = 0;

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getPrice() {
        return price;
    }

    public int getProgramId() {
        return programId;
    }

    public double getAmount() {
        return amount;
    }

    public float getValue() {
        return value;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
