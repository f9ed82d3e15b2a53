/*
 * Gson model of a checked-in user: id, name and phone, then points, discount, cashback and a level
 * string, plus nested benefit and program lists. Every field is read-only through getters and is
 * filled only by deserialization.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckedinUserResponse implements Serializable {
    @Expose
    @SerializedName("id")
    private int  userId;
    @Expose
    @SerializedName("fname")
    private String  firstName;
    @Expose
    @SerializedName("lname")
    private String lastName;
    @Expose
    @SerializedName("phone")
    private String phone;
    /**
     * Points and discount are floats while cashback is an int, and all three read 0 when absent. A
     * fractional cashback such as 2.5 makes Gson fail with JsonSyntaxException.
     */
    @Expose
    @SerializedName("points")
    private float points;
    /**
     * Both nested lists are null rather than empty when their key is missing.
     */
    @Expose
    @SerializedName("benefits")
    private List<MeritsUserBenefits> benefits;
    @Expose
    @SerializedName("discount")
    private float discount;
    @Expose
    @SerializedName("cashback")
    private int cashback;
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("programs")
    private List<MeritsUserProgram> programs;

    public List<MeritsUserBenefits> getBenefits() {
        return benefits;
    }

    public int getCashback() {
        return cashback;
    }

    public float getDiscount() {
        return discount;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getUserId() {
        return userId;
    }

    public String getLevel() {
        return level;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public float getPoints() {
        return points;
    }

    public List<MeritsUserProgram> getPrograms() {
        return programs;
    }


}
