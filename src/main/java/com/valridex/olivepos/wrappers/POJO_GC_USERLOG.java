/*
 * Holds one user-action log entry read from Gson-mapped keys: user, brand and branch ids, a DATES
 * string, a module, an action, a project, and a user name and a computer name. DATES stays a raw
 * string and is not parsed here. No getters are declared.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_USERLOG implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("USERID")
    private Integer userId = 0;

    @Expose
    @SerializedName("DATES")
    private String dates = "";

    @Expose
    @SerializedName("MODULE")
    private String module = "";

    @Expose
    @SerializedName("ACTION")
    private String action = "";

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;

    @Expose
    @SerializedName("PRJ")
    private String prj = "";

    @Expose
    @SerializedName("WINDUSER")
    private String windUser = "";

    @Expose
    @SerializedName("COMPNAME")
    private String compName = "";

}
