/*
 * Holds one role record read from Gson-mapped JSON: a role id, a description, brand and branch
 * ids, and a FROMTABLE and TOTABLE pair. Getters return the id, the role id and both table values.
 * These boxed Integers default to 0 but become null when the JSON holds an explicit null.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_EMPLOYEEROLES implements Serializable {


    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("ROLEID")
    private Integer roleId = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Integer branchId = 0;

    @Expose
    @SerializedName("ROLEDESCRIPTION")
    private String roleDescription = "";

    /**
     * FROMTABLE and TOTABLE arrive as separate keys and are kept as sent, with no order enforced
     * between them.
     */
    @Expose
    @SerializedName("FROMTABLE")
    private Integer fromTable = 0;

    @Expose
    @SerializedName("TOTABLE")
    private Integer toTable = 0;

    /**
     * @return The fromTable
     */
    public Integer getFromTable() {
        return fromTable;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @return The roleId
     */
    public Integer getRoleId() {
        return roleId;
    }

    /**
     * @return The toTable
     */
    public Integer getToTable() {
        return toTable;
    }
}
