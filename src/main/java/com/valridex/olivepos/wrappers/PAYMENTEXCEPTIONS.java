/*
 * Holds one payment exception row, with role, branch and payment ids kept as Doubles read from
 * JSON.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PAYMENTEXCEPTIONS  implements Serializable {

    /**
     * Initializers run top to bottom: empRoleId is 0.0, branchId copies it, and paymentId copies
     * branchId, so all three start at 0.0 until JSON overwrites them.
     */
    @SerializedName("EMP_ROLE_ID")
    @Expose
    private Double empRoleId =0.0;
    @SerializedName("BRANCHID")
    @Expose
    private Double branchId =empRoleId;
    @SerializedName("PAYMENTID")
    @Expose
    private Double paymentId =branchId;


    public Double getEmpRoleId() {
        return empRoleId;
    }

    public Double getPaymentId() {
        return paymentId;
    }
}
