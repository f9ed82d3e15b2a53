/*
 * Holds one sales-item type (ID, BRAND_ID, BRANCHID, DESCRIPTION) read by Gson, with getters for
 * only id and description. brandId starts from id's 0, while branchId is a Double starting at 0.0.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_SALESITEMTYPE implements Serializable {
    @Expose
    @SerializedName("ID")
    private Integer id = 0;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = id;
    @Expose
    @SerializedName("BRANCHID")
    private Double branchId  =0.0;
    @Expose
    @SerializedName("DESCRIPTION")
    private String description = "";

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }
}
