/*
 * Holds one PDA-menu record read by Gson from the keys ID, BRAND_ID, BRANCHID, DESCRIPTION,
 * ADESCRIPTION and PIC; the strings default to empty and no accessors are declared.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_PDAMENU implements Serializable {
    @Expose
    @SerializedName("ID")
    private Integer id = 0;
    /**
     * brandId and branchId start from id's 0 because initializers run in declaration order; after
     * that each is an independent field.
     */
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = id;
    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = brandId;
    @Expose
    @SerializedName("DESCRIPTION")
    private String description = "";
    @Expose
    @SerializedName("ADESCRIPTION")
    private String aDescription = "";
    @Expose
    @SerializedName("PIC")
    private String pic = "";
}
