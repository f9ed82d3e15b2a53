/*
 * Holds one void-reason record read by Gson, exposing the VOIDID and VOIDDESCRIPTION through
 * getters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_VOIDDETAILS implements Serializable {
    @Expose
    @SerializedName("ID")
    private Integer id = 0;
    /**
     * voidId, brandId and branchId each start from the field above, so all begin at id's 0.
     */
    @Expose
    @SerializedName("VOIDID")
    private Integer voidId = id;
    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = voidId;
    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = brandId;
    @Expose
    @SerializedName("VOIDDESCRIPTION")
    private String voidDescription = "";

    public String getVoidDescription() {
        return voidDescription;
    }

    public Integer getVoidId() {
        return voidId;
    }
}
