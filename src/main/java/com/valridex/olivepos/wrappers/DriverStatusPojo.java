/*
 * Holds one driver's status row read by Gson: an employee id, a name and a numeric DRIVERSTATUS.
 * Each is boxed or a string, so an absent key reads null. Only the status can change after
 * reading, through setDriverStatus.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DriverStatusPojo {

    @Expose
    @SerializedName("EMPLOYEEID")
    private Integer employeeId;

    @Expose
    @SerializedName("NAME")
    private String name;

    @Expose
    @SerializedName("DRIVERSTATUS")
    private Integer driverStatus;

    public Integer getDriverStatus() {
        return driverStatus;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }

    public void setDriverStatus(Integer driverStatus) {
        this.driverStatus = driverStatus;
    }
}
