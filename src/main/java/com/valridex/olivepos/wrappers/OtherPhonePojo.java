/*
 * Models one extra phone entry of a customer: its id, customer id, number, description and
 * extension. Values come from the JSON keys above each field or from the single constructor, and
 * there are getters only.
 */
package com.valridex.olivepos.wrappers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherPhonePojo implements Serializable {


    @SerializedName("ID")
    @Expose
    private Integer phoneId;
    @SerializedName("CUSTOMERID")
    @Expose
    private Integer customerId;
    @SerializedName("NUMBER")
    @Expose
    private String number;
    @SerializedName("DESCRIPTION")
    @Expose
    private String description;
    @SerializedName("EXT")
    @Expose
    private String extension;



    /**
     * Arguments come as description and then number, the reverse of the field order, so swapping
     * these two strings compiles without warning.
     */
    public OtherPhonePojo(Integer phoneId, Integer customerId,Integer isDefault, String description, String number, String extension) {
        this.phoneId = phoneId;
        this.customerId = customerId;
        this.description = description;
        this.number = number;
        this.extension = extension;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }

    public Integer getPhoneId() {
        return phoneId;
    }

    public String getNumber() {
        return number;
    }
}
