/*
 * Holds one map button entry read from Gson-mapped keys: a description, component and menu ids, a
 * back color, a picture string, and a button width and height. Every field defaults to 0 or an
 * empty string, and none has a getter.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_SDM_MAP implements Serializable {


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

    @Expose
    @SerializedName("COMPID")
    private Integer compId = 0;

    @Expose
    @SerializedName("BACKCOLOR")
    private Integer backColor = 0;

    @Expose
    @SerializedName("PIC")
    private String pic = "";

    @Expose
    @SerializedName("MENUID")
    private Integer menuId = 0;

    /**
     * BTNW and BTNH are Integers, so a payload that sends decimal sizes fails to parse.
     */
    @Expose
    @SerializedName("BTNW")
    private Integer btnW = 0;

    @Expose
    @SerializedName("BTNH")
    private Integer btnH = 0;


}
