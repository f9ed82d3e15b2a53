/*
 * Holds one employee-role configuration row read by Gson: an id, a branch, a role number with its
 * description, a config text and a status int. Ints default to 0 and text fields to empty strings.
 * Every field except empRoleDescription has a getter.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_EMP_CONFIG implements Serializable {

    @Expose
    @SerializedName("ID")
    private int id;
    @Expose
    @SerializedName("BRANCHID")
    private int branchId;
    @Expose
    @SerializedName("EMP_ROLE")
    private int empRole;
    @Expose
    @SerializedName("EMP_ROLE_DESCRIPTION")
    private String empRoleDescription = "";
    @Expose
    @SerializedName("DESC_CONFIG")
    private String descConfig = "";
    /**
     * STATUS is a primitive int, so a missing or null key reads as 0, the same as a 0 the payload
     * actually sent.
     */
    @Expose
    @SerializedName("STATUS")
    private int status;

    /**
     * @return The branchId
     */
    public int getBranchId() {
        return branchId;
    }

    /**
     * @return The descConfig
     */
    public String getDescConfig() {
        return descConfig;
    }

    /**
     * @return The empRole
     */
    public int getEmpRole() {
        return empRole;
    }

    /**
     * @return The id
     */
    public int getId() {
        return id;
    }

    /**
     * @return The status
     */
    public int getStatus() {
        return status;
    }
}
