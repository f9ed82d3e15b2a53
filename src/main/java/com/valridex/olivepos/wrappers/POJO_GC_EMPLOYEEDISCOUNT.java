/*
 * Holds a row that pairs an employee id with a discount id within a branch, read by Gson from
 * upper-case keys. The branch, employee and discount ids are Doubles, so a JSON value of 12 comes
 * back as 12.0, and callers comparing these ids with int ids must convert them first.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class POJO_GC_EMPLOYEEDISCOUNT implements Serializable {

    @Expose
    @SerializedName("ID")
    private Integer id = 0;

    @Expose
    @SerializedName("BRAND_ID")
    private Integer brandId = 0;

    @Expose
    @SerializedName("BRANCHID")
    private Double branchId = 0.0;

    @Expose
    @SerializedName("EMPLOYEEID")
    private Double employeeId = 0.0;

    @Expose
    @SerializedName("DISCOUNTID")
    private Double discountId = 0.0;

    /**
     * @return The branchId
     */
    public Double getBranchId() {
        return branchId;
    }

    /**
     * @return The discountId
     */
    public Double getDiscountId() {
        return discountId;
    }

    /**
     * @return The employeeId
     */
    public Double getEmployeeId() {
        return employeeId;
    }
}
