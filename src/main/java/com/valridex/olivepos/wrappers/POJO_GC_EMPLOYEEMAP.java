/*
 * Holds employee, branch and map ids read from Gson-mapped JSON keys, all kept as strings with an
 * empty default.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_EMPLOYEEMAP implements Serializable {



    /**
     * The fields are package-private, so classes in this package can read branchId directly even
     * though it has no getter.
     */
    @Expose
    @SerializedName("EMPLOYEEID")
    String employeeId = "";

    @Expose
    @SerializedName("BRANCHID")
    String branchId = "";

    @Expose
    @SerializedName("MAPID")
    String mapId = "";


    /**
     * @return The employeeId
     */
    public String getEmployeeId() {
        return employeeId;
    }

    public String getMapId() {
        return mapId;
    }
}
