/*
 * Holds one counter record from JSON with its brand, branch, reason, date and description; after
 * parsing, only dateCounter can be changed, through setDateCounter.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_COUNTERS implements Serializable {


    /**
     * counterId starts at 0, and brandId, branchId and counter each copy the field above them in
     * declaration order, so all four default to 0 while the strings default to "".
     */
    @SerializedName("Id")
    @Expose
    private Integer      counterId=0;
    @SerializedName("BRAND_ID")
    @Expose
    private Integer      brandId=counterId;
    @SerializedName("BRANCHID")
    @Expose
    private Integer    branchId=brandId;
    @SerializedName("CNTR")
    @Expose
    private Integer    counter=branchId;
    @SerializedName("REASON")
    @Expose
    private String reason="";
    @SerializedName("DATECOUNTER")
    @Expose
    private String dateCounter="";
    @SerializedName("MYDESCRIPTION")
    @Expose
    private String description="";

    public Integer getCounter() {
        return counter;
    }
    public String getDateCounter() {
        return dateCounter;
    }

    public String getDescription() {
        return description;
    }

    public String getReason() {
        return reason;
    }

    public void setDateCounter(String dateCounter) {
        this.dateCounter = dateCounter;
    }
}
