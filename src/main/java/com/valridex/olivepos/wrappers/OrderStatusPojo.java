/*
 * Holds one status row from JSON with a name, a numeric status code and a table number, all boxed
 * so that missing keys read as null; getters only.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderStatusPojo {

    @SerializedName("NAME")
    @Expose
    private String name;
    @SerializedName("STATUS")
    @Expose
    private Integer status;
    @SerializedName("TABLENUMBER")
    @Expose
    private Integer tableNumber;

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTableNumber() {
        return tableNumber;
    }
}
