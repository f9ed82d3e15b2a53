/*
 * Stores one language entry read from Gson-mapped keys: an id, brand and branch ids, a numeric
 * CODE and a description, each defaulting to 0 or an empty string. No getters are declared, so the
 * fields are set and read only through serialization or reflection.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_LANGUAGETYPE implements Serializable {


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
    @SerializedName("CODE")
    private Integer code = 0;

    @Expose
    @SerializedName("DESCRIPTION")
    private String description = "";

}
