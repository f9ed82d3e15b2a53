/*
 * Holds one check-in row that Gson reads from the keys id, fname, lname, phone and discount. It
 * also has two unmapped fields for selection state, changed only through setters.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MeritsGetCheckin implements Serializable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("fname")
    private String firstName;

    @Expose
    @SerializedName("lname")
    private String lastName;

    @Expose
    @SerializedName("phone")
    private String phone;

    /**
     * The discount arrives as a string and is not parsed here.
     */
    @Expose
    @SerializedName("discount")
    private String discount;

    Integer selectedProgramId = -1;

    /**
     * Not mapped either: CheckinAdapter sets 1 on the selected row and 0 on the others.
     */
    int selected;

    public String getDiscount() {
        return discount;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    /**
     * Despite its name, this returns the selected flag set through setSelected, not any status
     * from the payload.
     */
    public int getStatus() {
        return selected;
    }

    public Integer getSelectedProgramId() {
        return selectedProgramId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSelectedProgramId(Integer selectedProgramId) {
        this.selectedProgramId = selectedProgramId;
    }
}
