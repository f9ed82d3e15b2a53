package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Check-in reply. Gson uses the implicit no-arg constructor, so the initializer on
 * selectedProgramId still runs for parsed objects.
 */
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
     * The discount arrives as a string and needs parsing before use as a number.
     */
    @Expose
    @SerializedName("discount")
    private String discount;

    /**
     * Not exposed or mapped to a key. It holds -1 until setSelectedProgramId changes it.
     */
    Integer selectedProgramId = -1;

    public String getDiscount() {
        return discount;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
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

    public void setSelectedProgramId(Integer selectedProgramId) {
        this.selectedProgramId = selectedProgramId;
    }
}
