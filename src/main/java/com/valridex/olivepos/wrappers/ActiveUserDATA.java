/*
 * Device and session record: Gson fills the customer, workstation, branch, key, license, id and
 * warehouse fields from a server reply, while the user code, key and name carry no annotations and
 * are filled locally through setters. A few server fields also have setters, so local code can
 * overwrite them after parsing.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveUserDATA implements Serializable {

    @Expose
    @SerializedName("omega_customerid")
    private String omegaCustomerId;
    /**
     * Primitive ints read 0 when their key is absent, so a missing value cannot be told apart from
     * a sent zero.
     */
    @Expose
    @SerializedName("workstation_number")
    private int workstationNumber;

    @Expose
    @SerializedName("branch_id")
    private int branchId;
    @Expose
    @SerializedName("skey")
    private String skey;

    @Expose
    @SerializedName("license_days")
    private String licenseDays;

    /**
     * Set only by a successful Activation/Register reply; 0 means the device is not activated.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("warehouse_id")
    private int warehouseId;
    private String userCode;

    private String  userKey;

    private String  userName;


    public int getId() {
        return id;
    }

    public int getWarehouseId() {
        return warehouseId;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getLicenseDays() {
        return licenseDays;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getOmegaCustomerId() {
        return omegaCustomerId;
    }
    public String getSkey() {
        return skey;
    }

    public int getWorkstationNumber() {
        return workstationNumber;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Lets local code replace the parsed license days, for example after a later check.
     */
    public void setLicenseDays(String licenseDays) {
        this.licenseDays = licenseDays;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }


    public void setOmegaCustomerId(String omegaCustomerId) {
        this.omegaCustomerId = omegaCustomerId;
    }


    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
