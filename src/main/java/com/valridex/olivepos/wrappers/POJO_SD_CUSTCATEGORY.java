/*
 * Holds one customer category read from Gson-mapped keys: an id, brand and branch ids, a category
 * id and its name.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SD_CUSTCATEGORY implements Serializable {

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
    @SerializedName("CATEGORYID")
    private Integer categoryId = 0;

    /**
     * The name comes from the key CASTEGORY exactly, so a payload that sends CATEGORY leaves this
     * field empty.
     */
    @Expose
    @SerializedName("CASTEGORY")
    private String category = "";


}
