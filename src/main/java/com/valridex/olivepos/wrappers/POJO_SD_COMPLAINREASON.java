/*
 * Holds one complaint-reason entry read from Gson-mapped keys: an id, brand and branch ids and a
 * description. Fields default to 0 or an empty string, and no getters are declared.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_COMPLAINREASON implements Serializable {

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
}
