/*
 * Pairs a MAINSALESITEMID with a SALESITEMID and a MODE, read by Gson. The fields have no
 * initializers, so a missing key leaves its field null, and the getter then returns null.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_SALESITEMSSPMOD implements Serializable {
    @Expose
    @SerializedName("MAINSALESITEMID")
    private Integer mainSalesItemId;
    @Expose
    @SerializedName("SALESITEMID")
    private Integer salesItemId;
    @Expose
    @SerializedName("MODE")
    private Integer mode;



    public Integer getMainSalesItemId() {
        return mainSalesItemId;
    }

    public Integer getMode() {
        return mode;
    }

    public Integer getSalesItemId() {
        return salesItemId;
    }
}
